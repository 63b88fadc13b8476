/*
 * Exercises app calls that report back through listener interfaces: alert dialogs, the countdown
 * confirm dialog, the bonus dialogs, SOAP requests and a one-shot broker response. Caller is an
 * Activity that implements all four listener interfaces and records each callback as a string in
 * calls. Each test asserts the exact sequence of those strings.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.pelritia.teenpatti_ultimate.dialog.CustomAlertBuilderDialog;
import com.pelritia.teenpatti_ultimate.dialog.CustomAlertDialog;
import com.pelritia.teenpatti_ultimate.dialog.Dialogs;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncResponse;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;
import com.pelritia.teenpatti_ultimate.server_utilities.AsyncRequest;
import com.pelritia.teenpatti_ultimate.server_utilities.ExecuteAsyncRequest;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import gameserver.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublicCallsTest extends GameServerTest {

	/** A caller of the public calls: it writes down what reaches it. */
	public static class Caller extends Activity implements AsyncRequest.OnAsyncRequestComplete, AsyncResponse.OnAsyncResponseRabbitMQComplete,
			CustomAlertDialog.OnCustomAlertDialogButtonClickListener, CustomAlertBuilderDialog.OnCustomAlertBuilderDialogButtonClickListener {
		/**
		 * Entry formats: label plus table for SOAP replies, exchange:message with " on main" when
		 * delivered on the main looper, and a button word plus the label for dialogs.
		 */
		final List<String> calls = new ArrayList<String>();

		public void asyncResponse(String[][] table, String label) {
			calls.add(label + Arrays.deepToString(table));
		}

		public void asyncResponseRabbitMQ(String message, String exchange) {
			calls.add(exchange + ":" + message + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
		}

		public void onCustomAlertDialogPositiveButtonClickListener(String label) {
			calls.add("ok " + label);
		}

		public void onCustomAlertDialogNegativeButtonClickListener(String label) {
			calls.add("cancel " + label);
		}

		public void onCustomAlertBuilderDialogPositiveButtonClickListener(String params, String label) {
			calls.add("yes " + params + " " + label);
		}

		public void onCustomAlertBuilderDialogNegativeButtonClickListener(String params, String label) {
			calls.add("no " + params + " " + label);
		}
	}

	/**
	 * Built and set up once per test instance, so dialogs can attach to a live activity.
	 */
	final Caller caller = Robolectric.buildActivity(Caller.class).setup().get();

	/**
	 * Shows an alert with the given cancel text, OK and the label quit, clicks the button with the
	 * given id, and returns the dialog for an isShowing check.
	 */
	Dialog alert(String negativeName, int button) {
		CustomAlertDialog.customAlertDialog(caller, caller, "Title", "Message", negativeName, "OK", "quit");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		return dialog;
	}

	@Test
	public void customAlertButtonsReachTheListenerButNamelessCancelDoesNot() {
		// OK dismisses and calls back, and a named cancel calls back. An empty cancel name closes
		// the dialog with no call, so calls ends with exactly two entries.
		assertFalse(alert("No", R.id.tvOk).isShowing());
		alert("No", R.id.tvCancel);
		assertFalse(alert("", R.id.tvCancel).isShowing());
		assertEquals(Arrays.asList("ok quit", "cancel quit"), caller.calls);
	}

	@Test
	public void builderDialogCountsDownClosesItselfAndItsButtonReachesTheListener() {
		// After 3 seconds the message reads 7 seconds, so the count starts at 10. Idling 8 more
		// seconds passes the end and the dialog closes itself without a callback.
		CustomAlertBuilderDialog.showConfirmAlertDialog(caller, caller, "Side show", "Accept?", 0, "5", "No", "Yes", "sideShow");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Accept? (7 seconds)", shadowOf(alert).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(alert.isShowing());

		CustomAlertBuilderDialog.showConfirmAlertDialog(caller, caller, "Side show", "Accept?", 0, "5", "No", "Yes", "sideShow");
		// Pressing positive passes back params 5 and label sideShow; idle runs any callback posted
		// to the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("yes 5 sideShow"), caller.calls);
	}

	@Test
	public void bonusBoxClosesOnOkAndYouEarnShows() {
		Dialogs.showDialogBonusBox(caller);
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus.isShowing());
		bonus.findViewById(R.id.imgBtnOkey).performClick();
		assertFalse(bonus.isShowing());
		Dialogs.showDialogYouEarn(caller);
		// assertNotSame shows the earn dialog is a new Dialog, not the closed bonus dialog shown
		// again.
		assertNotSame(bonus, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void soapCallsDeliverTheirTableUnderTheMethodNameAndAFalseStatusIsToasted() throws Exception {
		UserStore.Member m = signIn("Asha", 10000, "");
		// The three replies are compared in the order the calls were made, so they must reach the
		// caller in that order.
		ExecuteAsyncRequest.updateProfile(caller, null, "" + m.id, "Neha", "3");
		ExecuteAsyncRequest.register(caller, null, "1", 0, "", 0, "", "Kiran", "", "", "", "", "", "k@x.in", "");
		ExecuteAsyncRequest.addGeneratedIncomeReport(caller, null, "" + m.id);
		waitFor("three replies", () -> caller.calls.size() == 3);
		// The new member's id is looked up in the server's store, because the register reply
		// carries that id with the name.
		int kiran = server.users.find("Kiran", "k@x.in").id;
		assertEquals(Arrays.asList("update_profile[[" + m.id + ", Neha, 3]]", "registerMember[[" + kiran + ", Kiran]]",
				"AddGeneratedIncomeReport[[" + m.id + ", 1]]"), caller.calls);

		// The same user name with a new email gives a false status: it is toasted, no callback is
		// added, and calls stays at 3.
		ExecuteAsyncRequest.register(caller, null, "1", 0, "", 0, "", "Kiran", "", "", "", "", "", "k2@x.in", "");
		waitFor("the toast", () -> "User name already exists".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, caller.calls.size());
	}

	@Test
	public void asyncResponseHandsTheFirstOneMessageToItsCallerOnTheMainThread() throws Exception {
		// The response listens on its exchange only once it has bound its own queue.
		new AsyncResponse(caller, "calltests_response").execute();
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(ServerUtilities.HOST);
		try (Connection connection = factory.newConnection()) {
			Channel channel = connection.createChannel();
			channel.exchangeDeclare("calltests_response", ServerUtilities.EXCHANGE_TYPE, true);
			// Nothing is queued before the response binds its queue: publish until one arrives.
			waitFor("the response", () -> {
				// Each round sends a 2-prefixed message, then a 1-prefixed one. The final assert
				// shows that only the 1-prefixed message reached the caller, exactly once, however
				// many rounds ran.
				channel.basicPublish("calltests_response", "", null, "2,skipped".getBytes());
				channel.basicPublish("calltests_response", "", null, "1,table_7".getBytes());
				// Gives a delivery time to be posted to the main looper; waitFor idles the looper
				// between checks.
				Thread.sleep(100);
				return !caller.calls.isEmpty();
			});
		}
		assertEquals(Arrays.asList("calltests_response:1,table_7 on main"), caller.calls);
	}
}

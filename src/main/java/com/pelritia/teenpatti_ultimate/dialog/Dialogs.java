/*
 * Builds and shows the game's popups, each through a static method that takes the hosting
 * Activity, creates a new untitled Dialog with a transparent background, binds views from its
 * layout, wires handlers and finally calls show(). Handlers either send a comma-joined message to
 * the server through the async request classes, open another dialog or screen, start a purchase or
 * a rating update, and usually dismiss their own dialog afterwards. Shared state is static:
 * ServerUtilities.TABLE_NAME decides which table the chat, switch and rejoin paths talk to and is
 * overwritten on rejoin, while the two rate-us fields carry the current rating choice from the
 * rating buttons to the submit button.
 */
package com.pelritia.teenpatti_ultimate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritia.teenpatti_ultimate.PlayActivity;
import com.pelritia.teenpatti_ultimate.R;
import com.pelritia.teenpatti_ultimate.SelectTableActivity;
import com.pelritia.teenpatti_ultimate.adapter.StoreGridItemAdapter;
import com.pelritia.teenpatti_ultimate.adapter.TemplateMessageListItemAdapter;
import com.pelritia.teenpatti_ultimate.business_logic.CheckAppUpdateStatus;
import com.pelritia.teenpatti_ultimate.business_logic.InAppPurchase;
import com.pelritia.teenpatti_ultimate.business_logic.Table;
import com.pelritia.teenpatti_ultimate.data_access.DataAccess;
import com.pelritia.teenpatti_ultimate.global.Actions;
import com.pelritia.teenpatti_ultimate.global.CommonUtilities;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;
import com.pelritia.teenpatti_ultimate.model.Store;
import com.pelritia.teenpatti_ultimate.model.TemplateMessage;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncProducerRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncRabbitMQRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.ProgressLabel;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;
import com.pelritia.teenpatti_ultimate.server_utilities.ExecuteAsyncRequest;
import com.pelritia.teenpatti_ultimate.server_utilities.WebServiceUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and each needs an Activity rather than an application context, because a
 * Dialog window attaches to an Activity's window token.
 */
public class Dialogs {
	//description: this is a class for creating all the dialog boxes of the game
	
	public static int rateUsID = 0;
	/**
	 * Label of the last rating button pressed; reset to empty every time the rate-us dialog opens.
	 */
	public static String rateUsCategory;
	
	/**
	 * Chat dialog with two ways to send: tapping a canned phrase, or typing text and pressing the
	 * keyboard's Next action; both send the same message shape to the current table and close the
	 * dialog.
	 */
	public static void showDialogMessage(final Activity activity) {
		
		final Dialog dialogMessage = new Dialog(activity);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMessage.setCancelable(true);
		dialogMessage.setContentView(R.layout.dialog_chat);
		// Transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogMessage.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; //left-centred position of dialog
		
		final EditText edtxtMessage = (EditText)dialogMessage.findViewById(R.id.edtxtMessage);
		
		ListView lvTemplateMessage = (ListView)dialogMessage.findViewById(R.id.lvTemplateMessage);
		// Ids run 0 to 12 in insertion order, so the list position in the click handler indexes
		// the same entry the adapter drew.
		final List<TemplateMessage>templateMessage = new ArrayList<>();
		templateMessage.add(new TemplateMessage(0, "Please play blind"));
		templateMessage.add(new TemplateMessage(1, "Please play fast"));
		templateMessage.add(new TemplateMessage(2, "That's how you win it"));
		templateMessage.add(new TemplateMessage(3, "I love Ultimate Teenpatti Plus"));
		templateMessage.add(new TemplateMessage(4, "That's a big pot!"));
		templateMessage.add(new TemplateMessage(5, "I am unlucky!"));
		templateMessage.add(new TemplateMessage(6, "Well Played!"));
		templateMessage.add(new TemplateMessage(7, "Better luck next time!"));
		templateMessage.add(new TemplateMessage(8, "Thanks!"));
		templateMessage.add(new TemplateMessage(9, "You got lucky!"));
		templateMessage.add(new TemplateMessage(10, "Oops! i shoudn't have played it!"));
		templateMessage.add(new TemplateMessage(11, "Hello Everyone!"));
		templateMessage.add(new TemplateMessage(12, "Welcome to Ultimate Teenpatti Plus"));
		
		// The adapter gets the application context; the list it is given is the same final list
		// the click handler reads.
		lvTemplateMessage.setAdapter(new TemplateMessageListItemAdapter(activity.getApplicationContext(), templateMessage));
		
		lvTemplateMessage.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Payload is "CHAT_MESSAGE,<userId>,<phrase>"; the user id is read from
				// preferences and the table name from ServerUtilities.TABLE_NAME at click time, so
				// a table switch made while the dialog is open is followed.
				new AsyncProducerRequest(ServerUtilities.TABLE_NAME).execute(new String[] { Actions.CHAT_MESSAGE + ","
						+ PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId() 
						+ "," + templateMessage.get(position).getTemplateMessage() } );
				
				dialogMessage.dismiss();
			}
		});
		
		// Listens on the message field; only the Next action is handled, so the layout's IME
		// action decides whether typed text can be sent.
		edtxtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				
				// Any other action returns false so the framework's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					
					// Same "CHAT_MESSAGE,<userId>,<text>" shape as the canned path, with the
					// field's current text as the last part.
					new AsyncProducerRequest(ServerUtilities.TABLE_NAME).execute(new String[] { Actions.CHAT_MESSAGE + ","
							+ PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId() 
							+ "," + edtxtMessage.getText().toString() } );
					
					dialogMessage.dismiss();
					handled = true;
				}
				return handled;
			}
		});
		
		
		dialogMessage.show();
	}

	/**
	 * Store dialog: shows a grid of purchasable items and starts an in-app purchase for the tapped
	 * one, then closes.
	 */
	public static void showDialogStore(final Activity activity) {
		
		final Dialog dialogStore = new Dialog(activity);
		dialogStore.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogStore.setCancelable(true);
		dialogStore.setContentView(R.layout.dialog_store);
		dialogStore.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		GridView gvStore = (GridView)dialogStore.findViewById(R.id.gvStore);
		
		// The click handler reads the product id by position, so grid order must match this list's
		// order.
		final List<Store>store = new ArrayList<>();
		store.add(new Store(1, "2000", "20", "product1"));
		store.add(new Store(1, "2000", "20", "product1"));
		store.add(new Store(1, "2000", "20", "product1"));
		store.add(new Store(1, "2000", "20", "product1"));
		store.add(new Store(1, "2000", "20", "product1"));
		store.add(new Store(1, "2000", "20", "product1"));
		
		gvStore.setAdapter(new StoreGridItemAdapter(activity.getApplicationContext(), store));
		
		// One purchase helper is built per dialog open, before any tap, and reused by the click
		// handler.
		final InAppPurchase inAppPurchase = new InAppPurchase(activity);
		
		gvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The purchase call gets the Activity, not the dialog, so it outlives the dismiss
				// on the next line.
				inAppPurchase.purchase(activity, store.get(position).getPlayStoreProductId());
				dialogStore.dismiss();
			}
		});
		
		dialogStore.show();
	}

	/**
	 * Earnings popup: a static layout with no bound views, closed only by back or an outside tap
	 * because it is cancelable.
	 */
	public static void showDialogYouEarn(final Activity activity) {
		
		final Dialog dialogYouEarn = new Dialog(activity);
		dialogYouEarn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogYouEarn.setCancelable(true);
		dialogYouEarn.setContentView(R.layout.dialog_you_earn);
		dialogYouEarn.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialogYouEarn.show();
	}
	
	/**
	 * Settings dialog anchored to the right edge; each of its three buttons acts and then
	 * dismisses it.
	 */
	public static void showDialogSettings(final Activity activity) {
		
		final Dialog dialogSettings = new Dialog(activity);
		dialogSettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSettings.setCancelable(true);
		dialogSettings.setContentView(R.layout.dialog_settings);
		dialogSettings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogSettings.getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; //right-centred position of dialog
		
		ImageButton imgBtnAboutUs = (ImageButton)dialogSettings.findViewById(R.id.imgBtnAboutUs);
		ImageButton imgBtnRateUs = (ImageButton)dialogSettings.findViewById(R.id.imgBtnRateUs);
		ImageButton imgBtnSupport = (ImageButton)dialogSettings.findViewById(R.id.imgBtnSupport);

		
		imgBtnSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtilities.openUrlInBrowser(activity, WebServiceUrl.SUPPORT);
				dialogSettings.dismiss();
			}
		});
		
		imgBtnAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The About dialog is shown before this one is dismissed; both hang off the
				// Activity, so closing settings does not close About.
				Dialogs.showDialogAboutUs(activity);
				dialogSettings.dismiss();
			}
		});
		
		imgBtnRateUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rating is delegated to CommonUtilities with the Activity so it can launch the
				// external rating page.
				CommonUtilities.openPlayStoreRateUs(activity);
				dialogSettings.dismiss();
			}
		});
		
		
		
		dialogSettings.show();
	}

	/**
	 * About dialog showing the app version plus links to terms and privacy pages; each link closes
	 * the dialog.
	 */
	public static void showDialogAboutUs(final Activity activity) {
		final Dialog dialogAboutUs = new Dialog(activity);
		dialogAboutUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAboutUs.setCancelable(true);
		dialogAboutUs.setContentView(R.layout.dialog_about_us);
		dialogAboutUs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView tvAppVersion = (TextView)dialogAboutUs.findViewById(R.id.tvAppVersion);
		TextView tvTermsOfService = (TextView)dialogAboutUs.findViewById(R.id.tvTermsOfService);
		TextView tvPrivacyPolicy = (TextView)dialogAboutUs.findViewById(R.id.tvPrivacyPolicy);
		
		// CheckAppUpdateStatus is built only to read the installed version, with null as its
		// second argument; the text becomes "v" followed by that version.
		tvAppVersion.setText("v" + new CheckAppUpdateStatus(activity, null).getCurrentVersion()); //set version 
		
		tvTermsOfService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtilities.openUrlInBrowser(activity, WebServiceUrl.TERMS_AND_CONDITION);
				dialogAboutUs.dismiss();
			}
		});
		
		tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtilities.openUrlInBrowser(activity, WebServiceUrl.PRIVACY_POLICY);
				dialogAboutUs.dismiss();
			}
		});
		
		dialogAboutUs.show();
	}
	
	/**
	 * Read-only summary of a table's limits; the caller supplies the Table, and nothing is wired
	 * besides cancel.
	 */
	public static void showDialogTableInfo(final Activity activity, Table table) {
		
		final Dialog dialogTableInfo = new Dialog(activity);
		dialogTableInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogTableInfo.setCancelable(true);
		dialogTableInfo.setContentView(R.layout.dialog_table_info);
		dialogTableInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView tvMaxChaalValue = (TextView)dialogTableInfo.findViewById(R.id.tvMaxChaalValue);
		TextView tvMaxPotValue = (TextView)dialogTableInfo.findViewById(R.id.tvMaxPotValue);
		TextView tvMaxBlindValue = (TextView)dialogTableInfo.findViewById(R.id.tvMaxBlindValue);
		TextView tvBootAmountValue = (TextView)dialogTableInfo.findViewById(R.id.tvBootAmountValue);
		
		
		// Chaal, pot and boot amounts go through convertAmountToShortIndian for compact display.
		tvMaxChaalValue.setText(CommonUtilities.convertAmountToShortIndian(table.getChaalLimits()));
		tvMaxPotValue.setText(CommonUtilities.convertAmountToShortIndian(table.getPotLimits()));
		// The blind limit is shown as its plain number via string concatenation, unlike the three
		// amounts.
		tvMaxBlindValue.setText(table.getBlindLimits() + "");
		tvBootAmountValue.setText(CommonUtilities.convertAmountToShortIndian(table.getBootAmount()));
		
		
		dialogTableInfo.show();
	}

	/**
	 * In-game menu anchored to the left: store, settings, switch table and exit to lobby.
	 */
	public static void showDialogMenu(final Activity activity) {

		final Dialog dialogMenu = new Dialog(activity);
		dialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMenu.setCancelable(true);
		dialogMenu.setContentView(R.layout.dialog_menu);
		dialogMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogMenu.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; //left-centred position of dialog
		
		ImageButton imgBtnStore = (ImageButton)dialogMenu.findViewById(R.id.imgBtnStore);
		ImageButton imgBtnSettings = (ImageButton)dialogMenu.findViewById(R.id.imgBtnSettings);
		ImageButton imgBtnSwitchTable = (ImageButton)dialogMenu.findViewById(R.id.imgBtnSwitchTable);
		ImageButton imgBtnExitToLobby = (ImageButton)dialogMenu.findViewById(R.id.imgBtnExitToLobby);

		// Switching is disabled whenever the current table name contains "PRIVATE", judged once
		// when the menu opens.
		if(ServerUtilities.TABLE_NAME.contains("PRIVATE")) imgBtnSwitchTable.setEnabled(false);
		
		imgBtnStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogStore(activity);
				dialogMenu.dismiss();
			}
		});
		
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogSettings(activity);
				dialogMenu.dismiss();
			}
		});
		
		imgBtnSwitchTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Table type defaults to play-now; the checks below run in order and the first
				// constant found inside the current table name decides the type.
				String tableType = GlobalData.PLAY_NOW_TABLE;
				
				if(ServerUtilities.TABLE_NAME.contains(GlobalData.NO_LIMIT_FIRST_TABLE))
					tableType = GlobalData.NO_LIMIT_FIRST_TABLE;
				else if(ServerUtilities.TABLE_NAME.contains(GlobalData.NO_LIMIT_SECOND_TABLE))
					tableType = GlobalData.NO_LIMIT_SECOND_TABLE;
				else if(ServerUtilities.TABLE_NAME.contains(GlobalData.PRIVATE_TABLE))
					tableType = GlobalData.PRIVATE_TABLE;
				
				// Message is "<userId>,<tableType>,SWITCH_TABLE,<currentTable>" with tag
				// "switchTable" and a switching progress label; the table type is also passed to
				// execute.
				new AsyncRabbitMQRequest(activity, "" 
						+ PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId()
						+ "," + tableType
						+ "," + Actions.SWITCH_TABLE
						+ "," + ServerUtilities.TABLE_NAME, 
						"switchTable", 
						ProgressLabel.SWITCHING_TABLE)
						.execute(new String[] { tableType });
				
				// The menu closes at once while the switch request continues in the background.
				dialogMenu.dismiss();
			}
		});
		
		imgBtnExitToLobby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving sends "6,<userId>" on the current table's queue when the table screen
				// closes (PlayActivity.leaveTable). The same message is sent on an old table before
				// joining a different private table.
				dialogMenu.dismiss();
				// The lobby is started and the table screen finished, so back does not return to
				// the table; the dialog is dismissed first so it is not left attached to a
				// finishing Activity.
				activity.startActivity(new Intent(activity.getApplicationContext(), SelectTableActivity.class));
				activity.finish();
			}
		});
		dialogMenu.show();
	}

	/**
	 * Bonus popup whose only control is an OK button that closes it.
	 */
	public static void showDialogBonusBox(final Activity activity) {
		final Dialog dialogBonusBox = new Dialog(activity);
		dialogBonusBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogBonusBox.setCancelable(true);
		dialogBonusBox.setContentView(R.layout.dialog_bonus_box);
		dialogBonusBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		ImageButton imgBtnOkey = (ImageButton)dialogBonusBox.findViewById(R.id.imgBtnOkey);
		
		imgBtnOkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBonusBox.dismiss();
			}
		});
		
		dialogBonusBox.show();
	}

	/**
	 * Rating dialog with five buttons that behave as a single choice, highlighted through pressed
	 * images, and a submit button that sends the choice only if it differs from the stored rating.
	 */
	public static void showDialogRateUs(final Activity activity) {
		final Dialog dialogRateUs = new Dialog(activity);
		dialogRateUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRateUs.setCancelable(true);
		dialogRateUs.setContentView(R.layout.dialog_rate_us);
		dialogRateUs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogRateUs.getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; //right-centred position of dialog
		
		final ImageButton imgBtnSubmit = (ImageButton)dialogRateUs.findViewById(R.id.imgBtnSubmit);
		final ImageButton imgBtnExcellent = (ImageButton)dialogRateUs.findViewById(R.id.imgBtnExcellent);
		final ImageButton imgBtnVeryGood = (ImageButton)dialogRateUs.findViewById(R.id.imgBtnVeryGood);
		final ImageButton imgBtnGood = (ImageButton)dialogRateUs.findViewById(R.id.imgBtnGood);
		final ImageButton imgBtnOk = (ImageButton)dialogRateUs.findViewById(R.id.imgBtnOk);
		final ImageButton imgBtnNotBad = (ImageButton)dialogRateUs.findViewById(R.id.imgBtnNotBad);
		
		final PreferenceDataLayer.User user = PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext());
		
		// Seeding with the stored rating makes a submit without any tap compare equal and be
		// refused.
		rateUsID = user.getRateUsType();
		
		// Highlights the button for the stored rating, from 1 for Not Bad up to 5 for Excellent; 0
		// or any value outside 1 to 5 leaves every button unpressed.
		switch (user.getRateUsType()) {
		case 0:
			
			break;
		case 1:
			imgBtnNotBad.setImageResource(R.drawable.rate_us_not_bad_pressed);
			break;
		case 2:
			imgBtnOk.setImageResource(R.drawable.rate_us_ok_pressed);
			break;
		case 3:
			imgBtnGood.setImageResource(R.drawable.rate_us_good_pressed);
			break;
		case 4:
			imgBtnVeryGood.setImageResource(R.drawable.rate_us_very_good_pressed);
			break;
		case 5:
			imgBtnExcellent.setImageResource(R.drawable.rate_us_excellent_pressed);
			break;
		}
		
		
		// Cleared on each open so a label from an earlier dialog is not carried over.
		rateUsCategory = "";
		
		// Each rating button sets its own pressed image and resets the other four, so at most one
		// is highlighted, then records its label and id (Excellent 5, Very Good 4, Good 3, OK 2,
		// Not Bad 1).
		imgBtnExcellent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnExcellent.setImageResource(R.drawable.rate_us_excellent_pressed);
				imgBtnVeryGood.setImageResource(R.drawable.rate_us_very_good);
				imgBtnGood.setImageResource(R.drawable.rate_us_good);
				imgBtnOk.setImageResource(R.drawable.rate_us_ok);
				imgBtnNotBad.setImageResource(R.drawable.rate_us_not_bad);
				rateUsCategory = "Excellent";
				rateUsID = 5;
			}
		});
		
		imgBtnVeryGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnExcellent.setImageResource(R.drawable.rate_us_excellent);
				imgBtnVeryGood.setImageResource(R.drawable.rate_us_very_good_pressed);
				imgBtnGood.setImageResource(R.drawable.rate_us_good);
				imgBtnOk.setImageResource(R.drawable.rate_us_ok);
				imgBtnNotBad.setImageResource(R.drawable.rate_us_not_bad);
				rateUsCategory = "Very Good";
				rateUsID = 4;
			}
		});
		
		imgBtnGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnExcellent.setImageResource(R.drawable.rate_us_excellent);
				imgBtnVeryGood.setImageResource(R.drawable.rate_us_very_good);
				imgBtnGood.setImageResource(R.drawable.rate_us_good_pressed);
				imgBtnOk.setImageResource(R.drawable.rate_us_ok);
				imgBtnNotBad.setImageResource(R.drawable.rate_us_not_bad);
				rateUsCategory = "Good";
				rateUsID = 3;
			}
		});
		
		imgBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnExcellent.setImageResource(R.drawable.rate_us_excellent);
				imgBtnVeryGood.setImageResource(R.drawable.rate_us_very_good);
				imgBtnGood.setImageResource(R.drawable.rate_us_good);
				imgBtnOk.setImageResource(R.drawable.rate_us_ok_pressed);
				imgBtnNotBad.setImageResource(R.drawable.rate_us_not_bad);
				rateUsCategory = "OK";
				rateUsID = 2;
			}
		});
		
		imgBtnNotBad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgBtnExcellent.setImageResource(R.drawable.rate_us_excellent);
				imgBtnVeryGood.setImageResource(R.drawable.rate_us_very_good);
				imgBtnGood.setImageResource(R.drawable.rate_us_good);
				imgBtnOk.setImageResource(R.drawable.rate_us_ok);
				imgBtnNotBad.setImageResource(R.drawable.rate_us_not_bad_pressed);
				rateUsCategory = "Not Bad";
				rateUsID = 1;
			}
		});
		
		imgBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: stored rating 3, user taps Excellent, so rateUsID is 5, which differs
				// from 3, and updateRating is called with the user id and "5"; tapping Good
				// instead leaves 3 equal to 3 and shows the toast.
				if(rateUsID != user.getRateUsType())
					ExecuteAsyncRequest.updateRating(activity, null, "" + user.getUserId(), "" + rateUsID);
				else
				{
					Toast.makeText(activity.getApplicationContext(), "Change rating to sumbit.", Toast.LENGTH_LONG).show();
				}
				// The dialog closes whether or not a request was sent.
				dialogRateUs.dismiss();
			}
		});
		
		dialogRateUs.show();
	}

	/**
	 * Boot chooser for no-limit tables; each row passes its table's boot amount and table constant
	 * to checkTableBootValue with a tag naming the row, then closes.
	 */
	public static void showDialogNoLimitChooseBoot(final Activity activity) {
		final Dialog dialogNoLimitChooseBoot = new Dialog(activity);
		dialogNoLimitChooseBoot.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogNoLimitChooseBoot.setCancelable(true);
		dialogNoLimitChooseBoot.setContentView(R.layout.dialog_no_limit_choose_boot);
		dialogNoLimitChooseBoot.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LinearLayout lnlytFirstBootAmount = (LinearLayout)dialogNoLimitChooseBoot.findViewById(R.id.lnlytFirstBootAmount);
		LinearLayout lnlytSecondBootAmount = (LinearLayout)dialogNoLimitChooseBoot.findViewById(R.id.lnlytSecondBootAmount);
		
		lnlytFirstBootAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The same table constant is passed for both table arguments, together with the
				// "noLimitFirstTable" tag.
				DataAccess.checkTableBootValue(activity, GlobalData.NO_LIMIT_FIRST_TABLE_BOOT_AMOUNT, GlobalData.NO_LIMIT_FIRST_TABLE, GlobalData.NO_LIMIT_FIRST_TABLE, "noLimitFirstTable");
				dialogNoLimitChooseBoot.dismiss();
			}
		});
		
		lnlytSecondBootAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DataAccess.checkTableBootValue(activity, GlobalData.NO_LIMIT_SECOND_TABLE_BOOT_AMOUNT, GlobalData.NO_LIMIT_SECOND_TABLE, GlobalData.NO_LIMIT_SECOND_TABLE, "noLimitSecondTable");
				dialogNoLimitChooseBoot.dismiss();
			}
		});
		
		dialogNoLimitChooseBoot.show();
	}

	/**
	 * Private table dialog: join by code, rejoin the stored private table, or create a table with
	 * one of two boot amounts chosen by checkbox.
	 */
	public static void showDialogPrivateTable(final Activity activity) {
		final Dialog dialogPrivateTable = new Dialog(activity);
		dialogPrivateTable.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPrivateTable.setCancelable(true);
		dialogPrivateTable.setContentView(R.layout.dialog_private_table);
		dialogPrivateTable.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		ImageButton imgBtnEnter = (ImageButton)dialogPrivateTable.findViewById(R.id.imgBtnEnter);
		ImageButton imgBtnPreviousTable = (ImageButton)dialogPrivateTable.findViewById(R.id.imgBtnPreviousTable);
		ImageButton imgBtnCreate = (ImageButton)dialogPrivateTable.findViewById(R.id.imgBtnCreate);
		final EditText edtxtEnterCode = (EditText)dialogPrivateTable.findViewById(R.id.edtxtEnterCode);
		
		final CheckBox chkFirstBootAmount = (CheckBox)dialogPrivateTable.findViewById(R.id.chkFirstBootAmount);
		final CheckBox chkSecondBootAmount = (CheckBox)dialogPrivateTable.findViewById(R.id.chkSecondBootAmount);
		
		// Both checkboxes use checkBoxListener with this dialog so that checking one unchecks the
		// other.
		chkFirstBootAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkBoxListener(dialogPrivateTable, buttonView,
						isChecked);
			}
		});

		chkSecondBootAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkBoxListener(dialogPrivateTable, buttonView,
						isChecked);
			}
		});
		
		
		imgBtnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The stored user is read on each tap, so balance and table name are current at
				// click time.
				PreferenceDataLayer.User user = PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext());
				
				// The blank check trims the typed code, while the comparisons and the join request
				// below use the text as typed.
				if(!edtxtEnterCode.getText().toString().trim().equals("")){
				// joining is only allowed if the user can afford the higher private boot amount
				if(user.getTotalAmount() > GlobalData.PRIVATE_SECOND_TABLE_BOOT_AMOUNT){
				 Log.e("",""+ user.getTableName().substring(user.getTableName().lastIndexOf("_")+1));
				 // The stored table's code is the text after its last underscore; for a stored
				 // private name ending in "_1234", typing 1234 rejoins directly by setting
				 // TABLE_NAME and opening the play screen without a server request.
				 if(user.getTableName().contains("PRIVATE") &&
				user.getTableName().substring(user.getTableName().lastIndexOf("_")+1).equals(edtxtEnterCode.getText().toString()))
				 {
						ServerUtilities.TABLE_NAME = user.getTableName();
						activity.startActivity(new Intent(activity.getApplicationContext(), PlayActivity.class));
						activity.finish();
				 }
				 else if(!user.getTableName().contains("PRIVATE") && !user.getTableName().equals("") ||
				user.getTableName().contains("PRIVATE") && !user.getTableName().substring(user.getTableName().lastIndexOf("_")+1).equals(edtxtEnterCode.getText().toString()))
				 {
					 // Sends "LEAVE_GAME,<userId>" on the stored table's queue before the join
					 // request, so the old table is told first.
					 new AsyncProducerRequest(user.getTableName()).execute(new String[] { Actions.LEAVE_GAME + ","
								+user.getUserId()}
								);
					 
					    // Join message is "<userId>,<code>,JOIN_TABLE," ending in a comma, with
					    // tag "privateTable"; PRIVATE_TABLE is the execute argument.
					    new AsyncRabbitMQRequest(activity, 
								"" + PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId() 
								+ "," + edtxtEnterCode.getText().toString()
								+ "," + Actions.JOIN_TABLE
								+ ","
								,"privateTable", ProgressLabel.SELECTING_TABLE)
								.execute(new String[] { GlobalData.PRIVATE_TABLE });
				 }
				 else // Incase no table is allocated
				 {
					 // Reached when the stored table name is empty: the same join request as
					 // above, with nothing to leave first.
					 new AsyncRabbitMQRequest(activity, 
								"" + PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId() 
								+ "," + edtxtEnterCode.getText().toString()
								+ "," + Actions.JOIN_TABLE
								+ ","
								,"privateTable", ProgressLabel.SELECTING_TABLE)
								.execute(new String[] { GlobalData.PRIVATE_TABLE });
					 
				 }
					// The dialog closes only after a rejoin or a request; on the balance or code
					// toasts it stays open so the input can be corrected.
					dialogPrivateTable.dismiss();
				}
				else {
					Toast.makeText(activity.getApplicationContext(),
							"You don't have sufficient amount",
							Toast.LENGTH_LONG).show();
				}
				
				}
				else {
					Toast.makeText(activity.getApplicationContext(),
							"Must Enter Code !!!",
							Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		// Previous table rejoins the stored private table the way Enter does with its code.
		final String previousTableName = PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getTableName();
		// Evaluated once when the dialog opens: without "PRIVATE" in the stored name there is
		// nothing to rejoin, so the button is disabled.
		if(!previousTableName.contains("PRIVATE")) imgBtnPreviousTable.setEnabled(false);
		
		imgBtnPreviousTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike Enter, no code or balance check is done; the stored name becomes the
				// current table and the play screen opens.
				ServerUtilities.TABLE_NAME = previousTableName;
				activity.startActivity(new Intent(activity.getApplicationContext(), PlayActivity.class));
				activity.finish();
				dialogPrivateTable.dismiss();
			}
		});
		
		// Create needs exactly one boot amount; the first checkbox is tested first, and with
		// neither checked a toast is shown and the dialog stays open.
		imgBtnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chkFirstBootAmount.isChecked())
				{
					// The table type is PRIVATE_TABLE for both options; the boot amount and the
					// specific table constant tell them apart.
					DataAccess.checkTableBootValue(activity, GlobalData.PRIVATE_FIRST_TABLE_BOOT_AMOUNT, GlobalData.PRIVATE_TABLE, GlobalData.PRIVATE_FIRST_TABLE, "privateTable");
					dialogPrivateTable.dismiss();
				}
				else if(chkSecondBootAmount.isChecked()) {
					DataAccess.checkTableBootValue(activity, GlobalData.PRIVATE_SECOND_TABLE_BOOT_AMOUNT, GlobalData.PRIVATE_TABLE, GlobalData.PRIVATE_SECOND_TABLE, "privateTable");
					dialogPrivateTable.dismiss();
				}
				else 
				{
					Toast.makeText(activity.getApplicationContext(),
							"Must select boot value !!!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		dialogPrivateTable.show();
	}

	// CHECKBOX ITEM CLICK LISTENER --------------------------------------

	public static void checkBoxListener(Dialog dialog,
			CompoundButton buttonView, boolean isChecked) {
		// Only the two boot checkboxes are handled; a view with another id falls through the
		// switch unchanged.
		switch (buttonView.getId()) {
		case R.id.chkFirstBootAmount:
		case R.id.chkSecondBootAmount:
			// Lists both boxes so the loop can check the tapped one and uncheck the other.
			final int[] ids = new int[] {
					R.id.chkFirstBootAmount, R.id.chkSecondBootAmount };
			for (int i = 0; i < ids.length; i++) {
				Log.e("id", isChecked + " " + ids[i] + " "+ buttonView.getId());
				// Each box is looked up in the dialog passed in, so this works only for dialogs
				// whose layout contains both ids.
				CheckBox cb = (CheckBox) dialog.findViewById(ids[i]);
				// Only a check acts; an uncheck does nothing, so both boxes may end up clear.
				// Unchecking the other box fires its listener with false, which is a no-op, and
				// setChecked(true) on the tapped box changes nothing, so the calls do not loop.
				if (isChecked) {
					if (buttonView.getId() == ids[i]) {
						cb.setChecked(true);
					} else {
						cb.setChecked(false);
					}
				}
			}
			break;
		}
	}	
}

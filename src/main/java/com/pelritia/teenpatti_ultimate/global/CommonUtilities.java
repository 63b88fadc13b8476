package com.pelritia.teenpatti_ultimate.global;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CommonUtilities {
	public static final int PERMISSION_REQUEST_CODE = 1;

	/**
	 * Asks for the phone-state permission when it is missing; answers whether it is granted now.
	 */
	public static boolean isAssignPermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			return true;
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSION_REQUEST_CODE);
		return false;
	}

	/**
	 * The telephony device id, or the Android id when there is none; never null.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceIMEI(Context context) {
		String deviceId = null;
		try {
			deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			deviceId = null;
		}
		if (deviceId == null)
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * The first IPv4 address that is not a loopback one, else "".
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getOSDetails() {
		return "Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT + ", " + Build.MODEL;
	}

	/**
	 * Below 1000 as it is, then thousands (K), lakhs (L) and crores (Cr) with up to two decimals,
	 * e.g. 1500 gives 1.5K, 100000 gives 1L, 25000000 gives 2.5Cr.
	 */
	public static String convertAmountToShortIndian(long amount) {
		if (amount < 1000)
			return String.valueOf(amount);
		int digits = amount < 100000 ? 3 : amount < 10000000 ? 5 : 7;
		return BigDecimal.valueOf(amount).movePointLeft(digits).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
				+ (digits == 3 ? "K" : digits == 5 ? "L" : "Cr");
	}

	/**
	 * An intent for the app's URI when that app is installed, else for the web URL.
	 */
	public static Intent openPageInAppBrowser(Context context, String packageName, String appUrl, String webUrl) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
		} catch (PackageManager.NameNotFoundException e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		}
	}

	public static void openUrlInBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The Play Store app's page of this app, or the Play web page when nothing handles market URIs.
	 */
	public static void openPlayStoreRateUs(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		if (intent.resolveActivity(activity.getPackageManager()) == null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		activity.startActivity(intent);
	}
}

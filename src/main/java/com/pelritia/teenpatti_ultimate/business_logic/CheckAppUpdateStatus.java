/*
 * Reads the app's installed version name through the given activity's package manager.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class CheckAppUpdateStatus {
	Activity activity;
	Fragment fragment;

	public CheckAppUpdateStatus(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/**
	 * The installed version name, or "" when it cannot be read.
	 */
	public String getCurrentVersion() {
		try {
			// Flags of 0 ask for no extra package details; only the version name is used.
			String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			return "";
		}
	}
}

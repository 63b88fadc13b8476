/*
 * Stand-in for the Facebook SDK: not the real SDK; plain code written from MainActivity's calls.
 * The sign-in service is not rebuilt: the sign-in result comes back as an activity result.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	/**
	 * Handles only the sign-in result (LoginManager.REQUEST_CODE): RESULT_OK with "id" and "name"
	 * is a success, RESULT_OK with "error" an error, anything else a cancel.
	 */
	final class Impl implements CallbackManager {
		private FacebookCallback<LoginResult> loginCallback;

		Impl() {
		}

		public void setLoginCallback(FacebookCallback<LoginResult> loginCallback) {
			this.loginCallback = loginCallback;
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != LoginManager.REQUEST_CODE)
				return false;
			if (loginCallback == null)
				return true;
			boolean ok = resultCode == Activity.RESULT_OK && data != null;
			if (ok && data.hasExtra("id") && data.hasExtra("name"))
				loginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"))));
			else if (ok && data.hasExtra("error"))
				loginCallback.onError(new FacebookException(data.getStringExtra("error")));
			else
				loginCallback.onCancel();
			return true;
		}
	}
}

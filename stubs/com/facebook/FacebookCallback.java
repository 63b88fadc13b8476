/*
 * Stand-in for the Facebook SDK: not the real SDK; plain code written from MainActivity's calls.
 * The sign-in service is not rebuilt: the sign-in result comes back as an activity result.
 */
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}

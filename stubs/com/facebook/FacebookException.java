/*
 * Stand-in for the Facebook SDK: not the real SDK; plain code written from MainActivity's calls.
 * The sign-in service is not rebuilt: the sign-in result comes back as an activity result.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}

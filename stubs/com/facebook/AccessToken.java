/*
 * Stand-in for the Facebook SDK: not the real SDK; plain code written from MainActivity's calls.
 * The sign-in service is not rebuilt: the sign-in result comes back as an activity result.
 */
package com.facebook;

/** The signed-in user's id; the name is kept for the Graph "me" request. */
public final class AccessToken {
	private final String userId;
	final String name;

	public AccessToken(String userId) {
		this(userId, "");
	}

	AccessToken(String userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}
}

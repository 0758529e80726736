/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that no registry
 * serves: only the members FBConnectPG calls. It signs in at once as a stand-in user and sends nothing.
 */
package com.facebook.android;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}

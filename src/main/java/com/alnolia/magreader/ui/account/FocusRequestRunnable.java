/*
 * Task posted to a view that shows the soft keyboard for that view, using the login dialog reached
 * through the posting focus listener.
 */
package com.alnolia.magreader.ui.account;

import android.view.View;

import com.alnolia.magreader.util.Utils;

class FocusRequestRunnable implements Runnable {
	final View view;
	final LoginFocusListener listener;

	FocusRequestRunnable(LoginFocusListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override public void run() {
		Utils.showKeyboard(listener.owner, view);
	}
}

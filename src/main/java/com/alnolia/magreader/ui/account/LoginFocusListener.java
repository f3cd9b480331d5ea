/*
 * Focus listener for the login fields. When a view gains focus, it posts a FocusRequestRunnable to
 * that view, so the keyboard is shown on a later pass of the view's queue.
 */
package com.alnolia.magreader.ui.account;

import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener {
	final LoginDialogFragment owner;

	LoginFocusListener(LoginDialogFragment owner) {
		this.owner = owner;
	}

	@Override public void onFocusChange(final View view, boolean hasFocus) {
		if (hasFocus) {
			view.post(new FocusRequestRunnable(this, view));
		}
	}
}

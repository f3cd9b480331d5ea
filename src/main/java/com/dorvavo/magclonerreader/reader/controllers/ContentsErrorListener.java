/*
 * Hides the contents menu item when the Volley request for the issue's contents fails.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ContentsErrorListener implements Response.ErrorListener{
	final ContentsMenu owner;

	ContentsErrorListener(ContentsMenu contentsMenu) {
		this.owner = contentsMenu;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.setMenuVisible(false);

	}
}

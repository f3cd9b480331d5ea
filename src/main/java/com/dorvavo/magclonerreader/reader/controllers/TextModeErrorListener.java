/*
 * Logs that no text mode was found when the Volley text-mode request fails; the controller's
 * articles stay null or empty, so onPageChanged keeps text mode unavailable.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.issues.DebugLog;

class TextModeErrorListener implements Response.ErrorListener{
	final TextModeController controller;

	TextModeErrorListener(TextModeController textModeController) {
		this.controller = textModeController;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugLog.verbose("TextReaderController", "No text mode found");

	}
}

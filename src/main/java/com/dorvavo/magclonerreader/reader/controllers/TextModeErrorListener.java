package com.dorvavo.magclonerreader.reader.controllers;

import com.b.a.aa;
import com.b.a.u;
import com.dorvavo.magclonerreader.issues.DebugLog;

class TextModeErrorListener implements u{
	final TextModeController controller;

	TextModeErrorListener(TextModeController textModeController) {
		this.controller = textModeController;
	}

	@Override
	public void a(aa error) {
		// Failure only logs; articles stays null or empty, so text mode stays unavailable.
		DebugLog.verbose("TextReaderController", "No text mode found");

	}
}

/*
 * Opens text mode through the controller when the on-page text button is tapped; the controller
 * decides which articles, if any, are shown.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.view.View;

class TextButtonClickListener implements View.OnClickListener {
	final TextModeController controller;

	TextButtonClickListener(TextModeController textModeController) {
		this.controller = textModeController;
	}

	@Override
	public void onClick(View v) {
		controller.openTextMode();
	}
}

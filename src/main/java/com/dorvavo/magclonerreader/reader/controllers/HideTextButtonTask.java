/*
 * Runnable that TextModeController posts with a delay to hide the text-mode button again after it
 * is shown.
 */
package com.dorvavo.magclonerreader.reader.controllers;

class HideTextButtonTask implements Runnable {
	final TextModeController controller;

	HideTextButtonTask(TextModeController textModeController) {
		this.controller = textModeController;
	}

	@Override
	public void run() {
		controller.hideTextButton();

	}
}

package com.alnolia.magreader.ui.details;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/** listener for about touch event
 * 
 *
 */
class AboutTouchListener implements OnTouchListener {

	final SettingsAboutFragment aboutFragment;

	/** constructor 
	 * 
	 * @param aboutFragment
	 */
	AboutTouchListener(SettingsAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	/**
	 * Returning true consumes every touch, so taps never reach views beneath the about screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// return true to not pass to lower level controller
		return true;
	}
}

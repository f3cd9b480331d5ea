package com.alnolia.magreader.ui.list;

import android.view.View;

import com.alnolia.magreader.ui.animation.SlideDirection;

/**
 * Callback for when a view slides in a given direction.
 */
public interface SlideListener {
	/**
	 * progress reports how far the slide in slideDirection has advanced.
	 */
	void onSlide(View view, SlideDirection slideDirection, float progress);
}

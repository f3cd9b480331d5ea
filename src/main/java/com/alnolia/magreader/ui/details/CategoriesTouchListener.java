/*
 * Consumes every touch event sent to the view it is set on, so touches reaching the categories
 * screen's root stop there.
 */
package com.alnolia.magreader.ui.details;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class CategoriesTouchListener implements OnTouchListener
{
	CategoriesTouchListener(CategoriesFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}

	final CategoriesFragment fragment;
}

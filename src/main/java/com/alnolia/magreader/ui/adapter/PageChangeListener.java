/*
 * Passes the integer from its one-argument a method to PreviewPagerAdapter.updateLoadingState, so
 * the owner's loading dialog follows that position. The b method and the three-argument a do
 * nothing.
 */
package com.alnolia.magreader.ui.adapter;

import android.support.v4.view.dl;

class PageChangeListener implements dl
{
	final PreviewPagerAdapter owner;

	PageChangeListener(PreviewPagerAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	public void b(int i)
	{
		// do nothing
	}

	@Override
	public void a(int i, float v, int i2)
	{
		// do nothing
	}

	@Override
	public void a(int i)
	{
		owner.updateLoadingState(i);
	}
}

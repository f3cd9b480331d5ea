/*
 * Holds one loaded category with its display flags and the row view built for it.
 */
package com.alnolia.magreader.ui.details;

import android.view.View;

import com.alnolia.magreader.model.MagazineCategory;

public class CategoryHolder
{
	public boolean enabled;

	public boolean expanded;

	public MagazineCategory category;

	public View view;
}

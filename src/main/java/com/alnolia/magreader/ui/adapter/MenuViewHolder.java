/*
 * Holds the views of one menu row; MenuAdapter stores it as the row's tag so recycled rows skip
 * the lookups.
 */
package com.alnolia.magreader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.ui.components.AlnoliaTextView;

class MenuViewHolder
{
	public ViewGroup container;
	public AlnoliaTextView title;
	public View selector;
}

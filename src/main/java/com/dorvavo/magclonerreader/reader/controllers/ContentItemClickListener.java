/*
 * Moves the reader to the page of the tapped contents entry; the row position indexes the menu's
 * contents list, and a null entry is ignored.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.view.View;
import android.widget.AdapterView;

import com.dorvavo.magclonerreader.datamodel.ContentItem;

class ContentItemClickListener implements AdapterView.OnItemClickListener{
	final ContentsMenu owner;

	ContentItemClickListener(ContentsMenu contentsMenu) {
		this.owner = contentsMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContentItem contents = owner.contents.get(position);

		if (contents != null) {
			owner.reader.setCurrentPage(contents.pageNumber);
		}

	}
}

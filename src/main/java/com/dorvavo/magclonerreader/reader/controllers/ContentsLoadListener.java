package com.dorvavo.magclonerreader.reader.controllers;

import com.b.a.v;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContents;

class ContentsLoadListener implements v<IssueContents>{
	final ContentsMenu owner;

	ContentsLoadListener(ContentsMenu contentsMenu) {
		this.owner = contentsMenu;
	}

	@Override
	public void a(IssueContents response) {

		// A null response is ignored and the menu item keeps its current visibility.
		if (response != null) {
			owner.showContents(response);
		}

	}
}

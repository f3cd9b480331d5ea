package com.dorvavo.magclonerreader.reader.controllers;

import com.b.a.aa;
import com.b.a.u;

class ContentsErrorListener implements u{
	final ContentsMenu owner;

	ContentsErrorListener(ContentsMenu contentsMenu) {
		this.owner = contentsMenu;
	}

	@Override
	public void a(aa error) {
		// A failed fetch hides the contents menu item.
		owner.setMenuVisible(false);

	}
}

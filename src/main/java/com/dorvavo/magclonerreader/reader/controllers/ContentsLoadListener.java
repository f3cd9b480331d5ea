/*
 * Passes a successful Volley contents response to the owning ContentsMenu to fill its list; a null
 * response is ignored.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContents;

class ContentsLoadListener implements Response.Listener<IssueContents>{
	final ContentsMenu owner;

	ContentsLoadListener(ContentsMenu contentsMenu) {
		this.owner = contentsMenu;
	}

	@Override
	public void onResponse(IssueContents response) {

		if (response != null) {
			owner.showContents(response);
		}

	}
}

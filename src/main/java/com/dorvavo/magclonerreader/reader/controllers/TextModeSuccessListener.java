/*
 * Handles a successful text-mode fetch. When the response carries at least one article, it stores
 * them on the controller and writes each one to the article database under the issue id. It then
 * re-runs the page check for the pager's current item, so the button and menu item reflect the new
 * articles. A null or empty response changes nothing.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.datamodel.v5.TextModeResponse;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.textReaderUi.ArticleDao;

class TextModeSuccessListener implements Response.Listener<TextModeResponse> {
	final TextModeController controller;

	TextModeSuccessListener(TextModeController textModeController) {
		this.controller = textModeController;
	}

	@Override
	public void onResponse(TextModeResponse response) {
		DebugLog.verbose("TextReaderController", "TextMode response recieved");
		if (response != null && response.data != null
				&& response.data.articles != null && response.data.articles.size() > 0) {
			DebugLog.verbose("TextReaderController", "Recieved articles");
			controller.articles = response.data.articles;
			
			// Load articles into db
			ArticleDao helper = new ArticleDao(controller.context);
			helper.open();
			for (Article ar : controller.articles) {
				helper.addArticle(controller.issue.getId(), ar);
				
			}
			helper.close();
			controller.onPageChanged(controller.pager
					.getCurrentItem());
		}

	}
}

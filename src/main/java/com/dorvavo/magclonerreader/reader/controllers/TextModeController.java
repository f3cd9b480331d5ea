/*
 * Decides whether text mode is offered for the pages on screen, and opens it. At construction it
 * loads the issue's articles from the database, or fetches them over the network when none are
 * stored; TextModeSuccessListener then saves them and re-runs the page check. Each page change
 * compares the shown page range with each article's page range and shows or hides the on-page
 * button and the action-bar item. The button hides itself three seconds after it appears. Opening
 * text mode reuses the page range from the last page change.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.network.request.ApiClient;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;
import com.dorvavo.magclonerreader.textReaderUi.ArticleDao;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderActivity;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderRoot;

import java.util.ArrayList;

/**
 * 
 * Manages Text mode behaviour
 * 
 */
public class TextModeController {
	/* Misc */
	ArrayList<Article> articles;
	Context context;
	Issue issue;
	ViewPager pager;
	/**
	 * 1-based page range from the last onPageChanged, read again by openTextMode to pick articles.
	 */
	private int startPage;
	private int endPage;

	/* Handler */
	private Handler handler;
	/**
	 * One shared instance, so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	private Runnable hideRunnable = new HideTextButtonTask(this);

	/**
	 * Set only by onPageChanged; false until a page with a matching article is seen.
	 */
	private Boolean textModeAvailable = false;// Should we show text mode?
	private MenuItem textMenuItem; // Action bar menu
	private Button textButton; // Text button on grid

	private Activity activity;

	public TextModeController(Context ctx, Activity act, Issue i,
			ViewPager viewPager) {
		context = ctx;
		activity = act;
		issue = i;
		pager = viewPager;
		initTextButton();
		loadArticles();
	}

	private void initTextButton() {
		textButton = (Button) activity.findViewById(ViewIds.readerTextButton);
		if (textButton != null) {
			textButton.setOnClickListener(new TextButtonClickListener(this));
			textButton.setVisibility(View.GONE);
		}
	}

	public void setMenu(Menu menu) {
		// Until this runs, setMenuItemVisible has no item to change and only logs.
		textMenuItem = menu.findItem(ViewIds.menu_textmode);
	}

	// Refresh MenuItems (code for adding externally)
	public void refreshTextMode() {
		setMenuItemVisible(textModeAvailable);
	}

	/*
	 * Returns true if the text mode item was handled, else false
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == ViewIds.menu_textmode) {
			openTextMode();
			return true;
		}

		return false;
	}

	private void loadArticles() {
		// Load articles from db
		ArticleDao helper = new ArticleDao(context);
		helper.open();
		// Stored articles are used as they are; only a null or empty result triggers a network
		// fetch.
		articles = helper.getArticles(issue.getId());
		helper.close();

		// Re-get articles?
		Boolean getNewArticles = true;

		if (articles != null) {
			if (articles.size() != 0)
				getNewArticles = false;
		}

		if (getNewArticles) {
			ApiClient.getAppSkuParam(context).fetchTextMode(
					context, issue.getId(), new TextModeSuccessListener(this),
					new TextModeErrorListener(this));
		} else if (articles != null && articles.size() > 0) {
			setMenuItemVisible(Boolean.valueOf(true));
		}else
			setMenuItemVisible(Boolean.valueOf(false));
	}

	/* Sets availability based on what the currentPage has */
	public void onPageChanged(int page) {
		textModeAvailable = false;

		if (articles == null || articles.size() == 0)
			return;

		// Pager index to 1-based page: index 4 gives start and end 5; in double-page mode start
		// becomes 4, so the range is 4 to 5.
		startPage = page + 1;
		DebugLog.verbose("textreader", "checking page: " + page);
		endPage = page + 1;

		// Take double landscape mode into account
		if (OrientationHelper
				.getOrientationMode(context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE) {
			startPage = page;
		}

		DebugLog.verbose("TextReaderController", "articlestartpage: "
				+ startPage + ", articleendpage: " + endPage);

		// Match the current page with an article page
		DebugLog.verbose("TextReaderController", "checking articles");
		for (Article article : articles) {
			DebugLog.verbose("TextReaderController", "pagefrom: " + article.pageFrom
					+ ", pageTo: " + article.pageTo);
			// Inclusive overlap test: a match when either end of the shown range falls inside an
			// article's pageFrom to pageTo.
			if ((startPage >= article.pageFrom && startPage <= article.pageTo)
					|| (endPage >= article.pageFrom && endPage <= article.pageTo)) {
				textModeAvailable = true;
			}
		}

		if (textModeAvailable) {
			// Show text button
			showTextButton();
		} else
			hideTextButton();
		setMenuItemVisible(textModeAvailable);
	}

	/* Sets actionbar item */
	public void setMenuItemVisible(Boolean toShow) {
		if (textMenuItem != null)
			textMenuItem.setVisible(toShow);

		DebugLog.verbose("TextReaderController",
				"Setting textmode actionbar item visible: " + toShow);
	}

	/* Open Text mode */
	final void openTextMode() {

		// Nothing to open without articles
		if (articles == null || articles.size() == 0)
			return;

		Intent intent;
		Bundle b = new Bundle();
		if (this.textModeAvailable != null) {

			if (this.textModeAvailable) {
				ArrayList<Article> newArticles = new ArrayList<Article>();

				// Just add the selected pages to articles
				for (Article article : articles) {
					if ((startPage >= article.pageFrom && startPage <= article.pageTo)
							|| (endPage >= article.pageFrom && endPage <= article.pageTo)) {
						// Make sure we dont add double articles
						DebugLog.verbose("TextReaderController",
								"adding article: " + article.pageFrom);
						// contains uses Article.equals, so duplicate detection depends on how that
						// class defines equality.
						if (!newArticles.contains(article))
							newArticles.add(article);
					}
				}

				if (newArticles.size() == 0)
					return;

				// Only the articles that touch the current range are sent, together with the issue
				// id.
				intent = new Intent(context, TextReaderActivity.class);

				b.putParcelableArrayList("article", newArticles);
				b.putInt("id", issue.getId());
			} else
			{
				// When the current pages have no article, TextReaderRoot opens with just the issue
				// id.
				intent = new Intent(context, TextReaderRoot.class);
				b.putInt("id", issue.getId());
			}
			

			// Send the text article to the reader
			intent.putExtras(b);
			
			// Request code 2 identifies this launch when the result comes back to the activity.
			activity.startActivityForResult(intent, 2);

		}
	}

	/* Show the text button for a certain amount of time */
	private void showTextButton() {
		if (textButton != null) {
			textButton.setVisibility(View.VISIBLE);
			if (handler == null)
				handler = new Handler();
			handler.removeCallbacks(hideRunnable);
			// Re-showing within three seconds restarts the 3000 ms hide timer rather than adding a
			// second one.
			handler.postDelayed(hideRunnable, 3000);
		}
	}

	final void hideTextButton() {
		if (textButton != null)
			textButton.setVisibility(View.GONE);
	}

}

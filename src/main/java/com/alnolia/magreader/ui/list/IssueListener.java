package com.alnolia.magreader.ui.list;

import com.alnolia.magreader.model.Subscription;

/**
 * Callback to notify listeners of a selected issue.
 */
public interface IssueListener {
	/**
	 * The selected issue arrives as its Subscription model.
	 */
	void onIssueSelected(Subscription subscription);
}

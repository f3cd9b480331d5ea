package com.alnolia.magreader.ui.list;

/**
 * Callback for purchase actions.
 */
public interface PurchaseListener {
	/**
	 * BuyPanel calls these from its two button clicks, one each.
	 */
	void onPrevIssuesClicked();
	void onBuyIssueClicked();
}

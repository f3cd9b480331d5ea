package com.alnolia.magreader.ui.adapter;

/**
 * Lays the rows out again on the UI thread once the back issues have arrived, so the separator and
 * back-issue rows are added.
 */
class DeferredRefreshTask implements Runnable
{
	final BackIssuesFetcher fetcher;

	DeferredRefreshTask(BackIssuesFetcher fetcher)
	{
		this.fetcher = fetcher;
	}

	@Override
	public void run()
	{
		fetcher.adapter.listView.refreshAdapter();
	}
}

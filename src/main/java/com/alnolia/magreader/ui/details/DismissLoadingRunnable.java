/*
 * A Runnable that, when run, calls dismissLoadingDialog on the BackIssuesFragment it was given.
 */
package com.alnolia.magreader.ui.details;

/**
 * Only dismisses the fragment's loading dialog.
 */
class DismissLoadingRunnable implements Runnable
{
	DismissLoadingRunnable(BackIssuesFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		fragment.dismissLoadingDialog();
	}
	
	final BackIssuesFragment fragment;
}

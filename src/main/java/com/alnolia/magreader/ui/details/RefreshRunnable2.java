package com.alnolia.magreader.ui.details;

/**
 * Only dismisses the fragment's loading dialog.
 */
class RefreshRunnable2 implements Runnable
{
	RefreshRunnable2(BackIssuesFragment fragment)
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

/*
 * At run time, asks NetworkUtils whether the fragment's parent activity has a network and, if not,
 * shows an error dialog about the previous issues; with a network it does nothing.
 */
package com.alnolia.magreader.ui.details;

import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.util.CommonUtils;

class PreviousIssuesNetworkCheckRunnable implements Runnable
{
	PreviousIssuesNetworkCheckRunnable(BackIssuesFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		if (!NetworkUtils.isNetworkAvailable(fragment.getParentActivity()))
		{
			CommonUtils.showErrorDialog(fragment.getParentActivity(), "Unable to get the list of previous issues. Network is probably unreachable.");
		}
	}
	
	final BackIssuesFragment fragment;
}

/*
 * Parses the JSON text it was given into the back-issue list for BackIssuesFragment, sorts it with
 * MagazineComparator and shows it. When parsing yields no list it shows an error dialog instead.
 * The list and the magazine id go into static fields of BackIssuesFragment, so they outlive the
 * fragment instance.
 */
package com.alnolia.magreader.ui.details;

import android.text.TextUtils;

import com.alnolia.magreader.slapi.parser.ProductParser;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.MagazineComparator;

import java.util.Collections;

class PreviousIssuesLoadRunnable implements Runnable
{
	PreviousIssuesLoadRunnable(BackIssuesFragment fragment, String jsonRequest)
	{
		this.fragment = fragment;
		this.jsonRequest = jsonRequest;
	}
	
	@Override
	public void run()
	{
		// Null or empty text does nothing: no list and no dialog.
		if (!TextUtils.isEmpty(jsonRequest))
		{
			BackIssuesFragment.cachedMagazines = new ProductParser().parse(jsonRequest).magazines;
			
			if (BackIssuesFragment.cachedMagazines == null)
			{
				CommonUtils.showErrorDialog(fragment.getParentActivity(), "Unable to get the list of previous issues");
			}
			else
			{
				// The magazine id is stored next to the cache only when a list was parsed.
				BackIssuesFragment.lastMagazineId = fragment.magazine.getMagazineId();

				Collections.sort(BackIssuesFragment.cachedMagazines, MagazineComparator.create());

				fragment.showIssues(BackIssuesFragment.cachedMagazines);
			}
		}
		
	}
	
	final BackIssuesFragment fragment;
	final String jsonRequest;
	
}

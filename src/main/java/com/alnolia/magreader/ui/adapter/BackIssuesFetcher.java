/*
 * Runs on a worker thread started by SingleMagazineLibraryAdapter to find back issues for one
 * magazine issue. It requests that issue's product with back issues included and parses the reply
 * with ProductParser. It drops every issue whose SKU the adapter already lists and sorts the rest.
 * It then stores them in the adapter's backIssues and posts a DeferredRefreshTask to the adapter's
 * list view. A failed request, an empty reply or no new issues leaves the adapter unchanged.
 */
package com.alnolia.magreader.ui.adapter;

import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.parser.ProductParser;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.MagazineComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//region BackIssuesFetcher
class BackIssuesFetcher implements Runnable
{
	final SingleMagazineLibraryAdapter adapter;
	final Magazine issue;

	BackIssuesFetcher(SingleMagazineLibraryAdapter outer, Magazine issue)
	{
		adapter = outer;
		this.issue = issue;
	}

	@Override
	public void run()
	{
		// build a hash map of those issues we already have to avoid duplicates
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		// Only the keys matter; the map acts as a set of SKUs already shown.
		for (Magazine magazine : adapter.magazines)
		{
			map.put(magazine.getMagazineIssueSKU(), true);
		}

		// query for the back issues
		String results = "";
		try
		{
			JSONArray items = new JSONArray();
			// The request's sku array holds just this issue's SKU at index 0.
			items.put(0, issue.getMagazineIssueSKU());
			JSONObject json = new JSONObject();
			json.put("sku", items);
			json.put("include_back_issues", true);
			String skus = json.toString();
			results = MagReaderApplication.getApiAdapter().loadProduct(skus, true, null);
		}
		catch (Exception e)
		{
			Logger.logError("SingleMagazineLibraryAdapter", "Error while getting list of back issues", e);
		}
		// results stays empty when the request threw, so parsing is skipped.
		if (!TextUtils.isEmpty(results))
		{
			ProductParser parser = new ProductParser();
			ArrayList<Magazine> issues = parser.parse(results).magazines;
			if (issues != null)
			{
				List<Integer> indices = new ArrayList<Integer>();
				// Indices are collected from the end backwards, so removing them in that order
				// never shifts a position still to be removed; e.g. duplicates at 1 and 3 are
				// removed as 3, then 1.
				for (int i = issues.size() - 1; i >= 0; i--)
				{
					Magazine m = issues.get(i);
					if (map.containsKey(m.getMagazineIssueSKU()))
					{
						indices.add(i);
					}
				}
				for (int i = 0; i < indices.size(); i++)
				{
					// intValue() selects the remove-by-index overload, not remove(Object).
					issues.remove(indices.get(i).intValue());
				}
				if (issues.size() > 0)
				{
					Collections.sort(issues, MagazineComparator.create());
					adapter.backIssues = issues;
					adapter.listView.post(new DeferredRefreshTask(this));
				}
			}
		}
	}
}
//endregion

/*
 * Loads the top-level categories off the UI thread for CategoriesFragment. The constructor shows a
 * loading dialog, doInBackground calls loadCategories on a pool thread, and onPostExecute shows
 * the list on success and dismisses the dialog either way.
 */
package com.alnolia.magreader.ui.details;

import android.os.AsyncTask;

import com.alnolia.magreader.R;

import java.util.List;

class CategoriesLoadTask extends AsyncTask<String, Long, Long>
{
	public CategoriesLoadTask(CategoriesFragment fragment)
	{
		this.fragment = fragment;
		this.fragment.showLoadingDialog(R.string.loading_categories_message);
		categories = null;
	}

	@Override
	protected Long doInBackground(String... params)
	{
		return loadCategoriesInBackground(params);
	}

	protected Long loadCategoriesInBackground(String... params)
	{
		categories = fragment.loadCategories();

		// 1 means a list came back, even an empty one; 0 means loadCategories returned null.
		return new Long(categories == null ? 0 : 1);
	}

	@Override
	protected void onPostExecute(Long result)
	{
		onCategoriesLoaded(result);
	}

	protected void onCategoriesLoaded(Long result)
	{
		if (result.longValue() == 1)
		{
			fragment.showCategories(categories);
		}

		fragment.dismissLoadingDialog();
	}

	private CategoriesFragment fragment;
	private List<CategoryHolder> categories;
}

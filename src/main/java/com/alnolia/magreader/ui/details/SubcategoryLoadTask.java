/*
 * Fetches the children of one category for CategoriesFragment off the UI thread, then opens the
 * browse screen for it. The constructor shows a loading dialog. doInBackground requests the
 * category by its numeric id and refills the list from getSubcategoriesList with one child per
 * payload entry. onPostExecute calls openBrowse with index 0 on success and dismisses the dialog
 * either way.
 */
package com.alnolia.magreader.ui.details;

import android.os.AsyncTask;

import com.alnolia.magreader.R;
import com.alnolia.magreader.model.MagazineCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SubcategoryLoadTask extends AsyncTask<String, Long, Long>
{
	public SubcategoryLoadTask(CategoriesFragment fragment, MagazineCategory category)
	{
		this.fragment = fragment;
		this.fragment.showLoadingDialog(R.string.loading_categories_message);
		this.category = category;
	}
	
	@Override
	protected Long doInBackground(String... params)
	{
		return loadSubcategoriesInBackground(params);
	}
	
	protected Long loadSubcategoriesInBackground(String... params)
	{
		ArrayList<MagazineCategory> subcategories = null;
		
		try
		{
			// The id string was built from an int in loadCategories; an empty response from
			// loadCategory makes the JSONObject constructor below throw, which counts as failure.
			String categoryJson = fragment.loadCategory(Integer.parseInt(category.getId()));
			
			subcategories = category.getSubcategoriesList();
			// The list is emptied before the response is parsed, so a failure after this point
			// leaves it empty.
			subcategories.clear();
			
			JSONObject topCategoryObject = (new JSONObject(categoryJson)).getJSONObject("payload");
			
			if (topCategoryObject.has("details"))
			{
				JSONArray topCategoryArray = topCategoryObject.getJSONArray("details");

				for (int i = 0; i < topCategoryArray.length(); i++)
				{
					JSONObject subcategoryObject = fragment.getCategoryJson(topCategoryArray, i);

					String name = subcategoryObject.getString("name");
					int id = subcategoryObject.getInt("category_id");
					String code = subcategoryObject.getString("code");

					// Children are created with a null subcategory list.
					subcategories.add(new MagazineCategory(name, "" + id, code, null));
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including one bad entry, fails the whole load, whereas loadCategories
			// skips bad entries and keeps the rest.
			subcategories = null;
		}
		
		return new Long(subcategories == null ? 0 : 1);
	}
	
	@Override
	protected void onPostExecute(Long result)
	{
		onSubcategoriesLoaded(result);
	}
	
	protected void onSubcategoriesLoaded(Long result)
	{
		if (result.longValue() == 1)
		{
			// Index 0 makes ShopBrowseFragment select the first child, and openBrowse itself does
			// nothing if the fragment is hidden or not attached.
			fragment.openBrowse(category, 0);
		}
		
		fragment.dismissLoadingDialog();
	}
	
	private CategoriesFragment fragment;
	
	private MagazineCategory category;
}

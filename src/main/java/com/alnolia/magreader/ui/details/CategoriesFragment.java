/*
 * Shows the shop's top-level magazine categories as a column of rows and drills into one when its
 * row is tapped. onCreateView starts CategoriesLoadTask. That task calls loadCategories on a pool
 * thread to request category 0 and build one CategoryHolder per entry, then passes the list to
 * showCategories on the UI thread. Tapping a row's title starts SubcategoryLoadTask for that
 * category; on success it calls openBrowse, which shows the SHOPBROWSE screen with the category
 * and a subcategory index as arguments. The attached flag, set in onAttach and cleared in d(),
 * stops showCategories and openBrowse from touching the UI while it is false.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.model.MagazineCategory;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends MasterFragment implements OnClickListener
{
	/**
	 * Static, and read again from resources every time a view is created.
	 */
	private static int backgroundColor;

	/**
	 * Set by showCategories; a row's position in this list is the Integer tag on its title
	 * container, which loadSubcategories uses to find the category.
	 */
	private List<CategoryHolder> categories;

	/**
	 * True from onAttach until d(); showCategories and openBrowse do nothing while it is false.
	 */
	private volatile boolean attached;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		backgroundColor = MagReaderApplication.getAppContext().getResources().getColor(R.color.magazine_plane_background);

		fragmentView = inflater.inflate(R.layout.fragment_shop, container, false);
		// The listener consumes every touch that reaches the root view, so touches on the
		// background stop here.
		fragmentView.setOnTouchListener(new CategoriesTouchListener(this));

		updateConnectionMessage();

		CategoriesLoadTask loadTask = new CategoriesLoadTask(this);

		// The task's constructor has already shown the loading dialog; THREAD_POOL_EXECUTOR lets
		// it run alongside other AsyncTasks instead of queueing behind them on the serial
		// executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		return fragmentView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		attached = true;
	}

	@Override
	public void d()
	{
		attached = false;

		super.d();
	}

	protected void showCategories(List<CategoryHolder> categories)
	{
		// The list is stored before the check, so the field always holds the last load, even when
		// no rows are built.
		this.categories = categories;

		if ((this.categories == null) || !attached)
		{
			return;
		}

		LinearLayout container = (LinearLayout) fragmentView.findViewById(R.id.categories_container);

		// Starts at 1 and grows by each category's subcategory count, so counts of 3 and 2 give 1
		// for the first row and 4 for the second, ending at 6.
		int subcategoryId = 1;

		for (int i = 0; i < this.categories.size(); i++)
		{
			CategoryHolder holder = this.categories.get(i);

			View categoryView = createCategoryView(i, subcategoryId, container);

			if (categoryView != null)
			{
				container.addView(categoryView);
			}
			else
			{
				// A row that fails to build stops the loop, so it and every later category are
				// left out.
				return;
			}

			subcategoryId += holder.category.getSubcategoriesCount();
		}
	}

	@Override
	protected String getTitle()
	{
		return MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_categories_title);
	}

	@Override
	protected int getResultCount()
	{
		// Always -1, because this screen has no result count.
		return -1;
	}

	/**
	 * Returns null when the entry at index can't be read as an object; the callers' getString on
	 * that null throws, and their own catch handles it.
	 */
	JSONObject getCategoryJson(JSONArray jsonArray, int index)
	{
		JSONObject jsonObject = null;

		try
		{
			jsonObject = jsonArray.getJSONObject(index);
		}
		catch (JSONException e)
		{
			Logger.logMessage("ShopFragment", "JSONArray index missing: " + index);
		}

		return jsonObject;
	}

	/**
	 * Sends {"product_type":"magazine","category_id":id,"child_details":true} through the API
	 * adapter and returns the raw response, or "" if anything throws; id 0 asks for the top level.
	 */
	String loadCategory(int categoryId)
	{
		String categoryJson = "";

		try
		{
			JSONObject payload = new JSONObject();

			payload.put("product_type", "magazine");
			payload.put("category_id", categoryId);
			payload.put("child_details", true);

			String content = payload.toString();

			categoryJson = MagReaderApplication.getApiAdapter().loadCategory(content, true, null);
		}
		catch (Exception e)
		{
			Logger.logError("ShopFragment", "Error while requesting category :" + categoryId, e);
		}

		return categoryJson;
	}

	/**
	 * Returns null only when the response can't be parsed at the top level; an empty response or
	 * one without "details" gives an empty list, which the load task still counts as success. The
	 * list is filled on a pool thread and read later on the UI thread.
	 */
	protected List<CategoryHolder> loadCategories()
	{
		List<CategoryHolder> categories = Collections.synchronizedList(new ArrayList<CategoryHolder>());

		try
		{
			String topCategoryJson = loadCategory(0);

			if (!TextUtils.isEmpty(topCategoryJson))
			{
				JSONObject topCategoryObject = (new JSONObject(topCategoryJson)).getJSONObject("payload");

				if (topCategoryObject.has("details"))
				{
					JSONArray topCategoryArray = topCategoryObject.getJSONArray("details");

					for (int i = 0; i < topCategoryArray.length(); i++)
					{
						JSONObject categoryJson = getCategoryJson(topCategoryArray, i);

						try
						{
							String name = categoryJson.getString("name");
							int id = categoryJson.getInt("category_id");
							String code = categoryJson.getString("code");

							ArrayList<MagazineCategory> subcategories = new ArrayList<MagazineCategory>();

							// The int id is stored as a string; SubcategoryLoadTask turns it back
							// into a number with Integer.parseInt.
							MagazineCategory category = new MagazineCategory(name, "" + id, code, subcategories);

							CategoryHolder categoryHolder = new CategoryHolder();

							categoryHolder.enabled = true;
							categoryHolder.expanded = false;
							categoryHolder.category = category;

							categories.add(categoryHolder);
						}
						catch (Exception e)
						{
							Logger.logError("ShopFragment", "Error parsing category item " + i, e);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.logError("ShopFragment", "Error while loading categories detail", e);

			// Null tells CategoriesLoadTask that the load failed, so no rows are shown.
			categories = null;
		}

		return categories;
	}

	/**
	 * Inflates one category row, records it in the holder and tags the title container with the
	 * position so a click can find the category again; any exception gives null.
	 */
	public View createCategoryView(int position, int subcategoryId, ViewGroup parent)
	{
		View itemView = null;

		try
		{
			CategoryHolder categoryHolder = categories.get(position);

			MagazineCategory category = categoryHolder.category;

			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_category, parent, false);

			categoryHolder.view = itemView;

			AlnoliaTextView textView = (AlnoliaTextView) itemView.findViewById(R.id.shop_category_title);
			textView.setText(Html.fromHtml(category.getName()));

			View categoryTitleLayout = itemView.findViewById(R.id.shop_category_title_container);
			categoryTitleLayout.setTag(Integer.valueOf(position));
			categoryTitleLayout.setOnClickListener(this);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			// Inflating with the LinearLayout parent yields LinearLayout.LayoutParams, and the
			// folded margin is added to the bottom margin the layout already sets.
			layoutParams.bottomMargin = layoutParams.bottomMargin + getResources().getDimensionPixelSize(R.dimen.default_folded_margin);
			itemView.setLayoutParams(layoutParams);
		}
		catch (Exception e)
		{
			itemView = null;
		}

		return itemView;
	}

	@Override
	public void onClick(View v)
	{
		// Views with the shop_subcategory_layout id open the browse screen directly; every other
		// click, including a category title container, loads that category's children first.
		if (v.getId() == R.id.shop_subcategory_layout)
		{
			openSubcategory(v);
		}
		else
		{
			loadSubcategories(v);
		}
	}

	public void openSubcategory(View v)
	{
		// Only views tagged under shop_category_id are handled, and they must also carry an
		// Integer tag under shop_subcategory_id.
		if (v.getTag(R.id.shop_category_id) != null)
		{
			int categoryIndex = (Integer) v.getTag(R.id.shop_category_id);

			int subcategoryIndex = (Integer) v.getTag(R.id.shop_subcategory_id);

			openBrowse(categories.get(categoryIndex).category, subcategoryIndex);
		}
	}

	public void loadSubcategories(View v)
	{
		// The tag is the Integer position set in createCategoryView.
		if (v.getTag() != null)
		{
			int categoryIndex = (Integer) v.getTag();

			MagazineCategory category = categories.get(categoryIndex).category;

			SubcategoryLoadTask loadTask = new SubcategoryLoadTask(this, category);

			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	public void openBrowse(MagazineCategory category, int index)
	{
		// A load that finishes after the fragment is hidden or no longer attached does not switch
		// screens.
		if (!isUserVisible() || !attached)
		{
			return;
		}

		MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.SHOPBROWSE, false, false);

		Bundle arguments = new Bundle();
		arguments.putSerializable("category", category);
		// The index is boxed to an Integer, which ShopBrowseFragment reads back with getInt under
		// "subcategory".
		arguments.putSerializable("subcategory", index);
		fragment.updateArguments(arguments);
	}

	@Override
	protected void reloadContent()
	{
	}

	@Override
	public MainMenuItem getNavigationItem()
	{
		return MainMenuItem.CATEGORIES;
	}

	@Override
	protected void onConnectivityChanged(boolean hasConnectivity, boolean isMetered)
	{
	}

	@Override
	protected void onLoginResult(boolean success)
	{
	}
}

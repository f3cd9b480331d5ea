/*
 * Lists one category's subcategories as tappable rows, headed by a "view all" row for the category
 * itself, and opens the magazine search screen for the row tapped. The category and a subcategory
 * index arrive in the fragment arguments under "category" and "subcategory", as written by
 * CategoriesFragment.openBrowse. refreshShelves reads them, rebuilds the rows and updates the
 * action bar, both on view creation and on reloadContent. onMagazineOpened opens the buy screen
 * for a magazine, and onSlide scrolls so a sliding item stays on screen.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.MagazineCategory;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.animation.SlideDirection;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.ui.list.SlideListener;
import com.alnolia.magreader.util.CommonUtils;

public class ShopBrowseFragment extends MasterFragment implements OnClickListener, MagazineActionListener, SlideListener
{
	/**
	 * rootCategory supplies the title and the rows; selectedCategory comes from the argument index
	 * and is then replaced by whichever row is clicked.
	 */
	private MagazineCategory rootCategory, selectedCategory;
	
	/**
	 * Looked up in refreshShelves only when attached and the view exists; onSlide scrolls it.
	 */
	private ScrollView shelvesScrollView;
	
	/**
	 * True from onAttach until d(); while false, refreshShelves skips the arguments and addShelves
	 * builds nothing.
	 */
	private volatile boolean attached;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		fragmentView = inflater.inflate(R.layout.fragment_shop_browse, container, false);
		// The listener consumes every touch that reaches the root view, so touches on the
		// background stop here.
		fragmentView.setOnTouchListener(new ShopBrowseTouchListener(this));

		// fragmentView is assigned first because refreshShelves returns early when there is no
		// view.
		refreshShelves();
		updateConnectionMessage();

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
	
	private void refreshShelves()
	{
		// When not attached, the arguments are not read and addShelves returns at once, so only
		// updateActionBar has an effect.
		if (attached)
		{
			Bundle arguments = getFragmentArguments();
			
			if (arguments != null)
			{
				MagazineCategory category = (MagazineCategory) arguments.getSerializable("category");
				
				// openBrowse stores the index as a serialized Integer, which getInt reads back; a
				// missing key gives 0.
				int subcategory = arguments.getInt("subcategory");

				selectCategory(category, subcategory);
			}

			// A reload before the view exists stops here, before addShelves needs the view.
			if (fragmentView == null)
			{
				return;
			}
			
			shelvesScrollView = (ScrollView) fragmentView.findViewById(R.id.shelves_scrollview);
		}
		
		addShelves();
		updateActionBar();
	}
	
	@Override
	protected String getTitle()
	{
		return rootCategory != null ? rootCategory.getName() : "";
	}

	@Override
	protected int getResultCount()
	{
		return -1;
	}
	
	public void selectCategory(MagazineCategory category, int index)
	{
		this.rootCategory = category;
		// The index must be valid for the root's subcategories; SubcategoryLoadTask passes 0, the
		// first child.
		this.selectedCategory = rootCategory.getSubcategory(index);
	}
	
	private void addShelves()
	{
		if (!attached)
		{
			return;
		}
		
		LinearLayout container = (LinearLayout) fragmentView.findViewById(R.id.shelves_container);
		// Old rows are removed first, so repeated refreshes don't stack duplicates.
		container.removeAllViews();
		
		View viewAllView = createViewAllView(container);
		
		if (viewAllView != null)
		{
			container.addView(viewAllView);
		}
		else
		{
			// Without the view-all row nothing else is added, while a subcategory row that fails
			// is just skipped.
			return;
		}
		
		for (int i = 0; i < rootCategory.getSubcategoriesCount(); i++)
		{
			MagazineCategory subcategory = rootCategory.getSubcategory(i);
			
			View categoryView = createCategoryView(subcategory, subcategory.getName(), container);
			
			if (categoryView != null)
			{
				container.addView(categoryView);
			}
		}
	}

	public View createViewAllView(ViewGroup parent)
	{
		// The view-all row is tagged with the root category itself, so clicking it searches the
		// root category's code.
		return createCategoryView(rootCategory, getResources().getString(R.string.category_view_all), parent);
	}
	
	public View createCategoryView(MagazineCategory category, String name, ViewGroup parent)
	{
		View itemView = null;

		try
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_category, parent, false);

			AlnoliaTextView nameView = (AlnoliaTextView) itemView.findViewById(R.id.shop_category_title);
			nameView.setText(name);
			
			View nameContainer = itemView.findViewById(R.id.shop_category_title_container);
			
			// openCategory reads this tag as the category to search.
			nameContainer.setTag(category);
			nameContainer.setOnClickListener(this);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();

			// Inflating with the LinearLayout parent yields LinearLayout.LayoutParams; the folded
			// margin is added to the layout's own bottom margin. Any failure, such as a failed
			// cast, makes the method return null.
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
	public void onMagazineOpened(Magazine magazine, MagazineFrame magazineFrame)
	{		
		// The buy screen gets the magazine under "magazine".
		MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.BUYMAGAZINE, false, false);
		Bundle arguments = new Bundle();
		arguments.putSerializable("magazine", magazine);
		fragment.updateArguments(arguments);
	}
	
	@Override
	public void onMagazineClosed(Magazine magazine, MagazineFrame magazineFrame)
	{}

	@Override
	public void onSlide(View currentItemView, SlideDirection slideDirection, float slideOffset)
	{
		int[] loc = new int[2];
		
		currentItemView.getLocationOnScreen(loc);
		
		int bottomCoordinate = loc[1] + currentItemView.getMeasuredHeight();
		
		// For example, an item whose top is at y 1700 and whose height is 300 ends at 2000; on a
		// screen 1920 pixels tall the overflow is 80, so the scroll position moves down by 80.
		int extraBottomOffset = bottomCoordinate - CommonUtils.getScreenSize().y;
		
		// scroll so the sliding item stays fully visible
		if (extraBottomOffset > 0)
		{
			shelvesScrollView.scrollTo(0, extraBottomOffset + shelvesScrollView.getScrollY());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Every click is handled as a category click; views without a tag are ignored there.
		openCategory(v);
	}
	
	private void openCategory(View v)
	{
		if (v.getTag() != null)
		{
			selectedCategory = (MagazineCategory) v.getTag();

			MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.MAGAZINESEARCH, false, false);

			Bundle arguments = new Bundle();
			arguments.putString("search_category_code", selectedCategory.getCode());
			// The search screen gets the category code, a title of "Category:" followed by the
			// name, and the newsstand icon turned off.
			arguments.putString("filter_title", "Category:" + selectedCategory.getName());
			arguments.putBoolean("enable_newsstand_icon", false);
			fragment.updateArguments(arguments);
		}
	}

	@Override
	protected void reloadContent()
	{
		// A reload repeats the full refresh, re-reading the arguments and rebuilding every row.
		refreshShelves();
	}

	@Override
	protected void onLoginResult(boolean success)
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
}

/*
 * Backs the main menu list with one row per MainMenuItem: a title, an optional icon, and a
 * background chosen by network state. Each row's item ordinal is compared with the selected
 * position, and the matching row is highlighted with a selector bar colored for online or offline.
 * Network state is read once per refresh. notifyDataSetChanged clears the stale flag, and the next
 * getView queries NetworkUtils and sets the flag again, so rows drawn after one refresh share one
 * reading.
 */
package com.alnolia.magreader.ui.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter
{
	//region Members
	private int selectedPosition;
	private boolean isOnline;
	/**
	 * True once isOnline has been read since the last notifyDataSetChanged; false makes the next
	 * getView read it again.
	 */
	private boolean stale;
	/**
	 * Captured from the first inflated title, so a recycled row that showed an external item can
	 * get its normal colors back.
	 */
	private ColorStateList defaultTitleColors;

	private final ArrayList<MainMenuItem> items;
	//endregion

	//region Constructor
	public MenuAdapter(ArrayList<MainMenuItem> items)
	{
		super();
		this.items = items;
	}
	//endregion

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setSelectedPosition(int position)
	{
		logMessage("menu selected=" + position);
		this.selectedPosition = position;
		// Redraws the rows so the highlight moves, and through the override below also refreshes
		// the network reading.
		notifyDataSetChanged();
	}

	private void logMessage(String message) {Logger.logMessage(this, message);}

	//region BaseAdapter methods
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		stale = false;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int i)
	{
		return getItemAt(i);
	}

	public MainMenuItem getItemAt(int i)
	{
		MainMenuItem result = null;

		if (items != null && i >= 0 && i < items.size())
		{
			result = items.get(i);
		}

		return result;
	}

	@Override
	public long getItemId(int i)
	{
		long id = 0;

		if (items != null && i >= 0 && i < items.size())
		{
			// The item's ordinal is the id, the same value that selectedPosition is compared with.
			id = items.get(i).ordinal();
		}

		return id;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int i, View convertView, ViewGroup viewGroup)
	{
		View view;
		MenuViewHolder holder;

		final Resources res = viewGroup.getResources();
		if (!stale)
		{
			isOnline = NetworkUtils.isOnline(viewGroup.getContext());
			stale = true;
		}

		if (convertView == null)
		{
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_menu, viewGroup, false);
			holder = new MenuViewHolder();

			holder.container = (ViewGroup)view.findViewById(R.id.list_layout);
			holder.title = (AlnoliaTextView)view.findViewById(R.id.list_title);
			if (defaultTitleColors == null)
			{
				defaultTitleColors = holder.title.getTextColors();
			}
			holder.selector = view.findViewById(R.id.list_selector);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (MenuViewHolder) view.getTag();
		}

		try
		{
			MainMenuItem item = items.get(i);
			if (item != null)
			{
				holder.title.setText(item.label);

				if (item.opensExternally)
				{
					holder.title.setTextColor(viewGroup.getContext().getResources().getColor(R.color.menu_header_title));
				}
				else if (defaultTitleColors != null)
				{
					holder.title.setTextColor(defaultTitleColors);
				}

				if (item.iconResId > 0)
				{
					holder.title.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(item.iconResId), null, null, null);
				}
				else
				{
					// Clears any icon left on a recycled view and zeroes its padding, since no
					// drawable remains.
					holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.title.setCompoundDrawablePadding(0);
				}

				int backgroundResId = (isOnline ? item.onlineIconResId : item.offlineIconResId);

				// Every row gets its online or offline background first; the selected branch below
				// replaces it.
				holder.container.setBackgroundDrawable(res.getDrawable(backgroundResId));

				// Items that open externally are never highlighted, even when their ordinal equals
				// selectedPosition.
				if (!item.opensExternally && item.ordinal() == selectedPosition)
				{
					int selectorColor = (isOnline ? R.color.online : R.color.offline);

					holder.container.setBackgroundDrawable(res.getDrawable(R.drawable.shape_menuitem_selected));
					holder.selector.setVisibility(View.VISIBLE);
					holder.selector.setBackgroundColor(res.getColor(selectorColor));
				}
				else
				{
					holder.selector.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch (Exception e)
		{
			// A row that fails while binding is logged and returned as far as it was bound,
			// instead of breaking the list.
			logError("MenuAdapter view failed", e);
		}

		return view;
	}
	//endregion

	public void logError(String message, Exception e) {Logger.logError(this, message, e);}
}

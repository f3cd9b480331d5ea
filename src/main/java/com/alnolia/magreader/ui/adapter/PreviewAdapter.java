/*
 * List adapter that shows one network image per URL. It inflates item_preview_image and keeps a
 * PreviewImageHolder in each view's tag, so recycled views reuse the holder. A null URL list gives
 * an empty adapter.
 */
package com.alnolia.magreader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.AlnoliaNetworkImageView;

import java.util.List;

public class PreviewAdapter extends BaseAdapter
{
	private List<String> imageUrls = null;

	/**
	 * Leaves imageUrls null, so getCount returns 0 and getItem returns null.
	 */
	protected PreviewAdapter()
	{
	}

	public PreviewAdapter(List<String> imageUrls)
	{
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount()
	{
		return (imageUrls != null ? imageUrls.size() : 0);
	}

	@Override
	public Object getItem(int i)
	{
		return (imageUrls != null ? imageUrls.get(i) : null);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup vg)
	{
		View view = v;
		PreviewImageHolder previewImageHolder;
		if (view == null)
		{
			view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_preview_image, vg, false);
			previewImageHolder = new PreviewImageHolder((AlnoliaNetworkImageView)view.findViewById(R.id.preview_image));
			view.setTag(previewImageHolder);
		}
		String imageUrl = (String)getItem(i);
		if (imageUrl != null)
		{
			// The holder is read back from the tag for both new and recycled views.
			previewImageHolder = (PreviewImageHolder)view.getTag();
			previewImageHolder.loadImage(imageUrl);
		}
		return view;
	}
}

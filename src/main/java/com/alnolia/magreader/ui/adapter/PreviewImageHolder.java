/*
 * Wraps one preview image view and tracks whether a click is accepted, which is only once its
 * image is complete. onClick opens the preview-images screen through the activity, passing the
 * magazine and a start index one past the given position. loadImage skips reloading when the view
 * already holds the same URL, and makes the image clickable at once in that case.
 */
package com.alnolia.magreader.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.components.AlnoliaNetworkImageView;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.ui.list.ProgressListener;
import com.alnolia.magreader.util.Logger;

public class PreviewImageHolder implements ProgressListener
{
	/**
	 * Set by loadImage and by progress callbacks; onClick does nothing while it is false.
	 */
	private boolean clickable = false;
	private AlnoliaNetworkImageView imageView;

	public PreviewImageHolder(AlnoliaNetworkImageView imageView)
	{
		this.imageView = imageView;
		this.imageView.setProgressListener(this);
	}

	@Override
	public void onProgressChanged(boolean complete, long progress)
	{
		clickable = complete;
	}

	public void onClick(MasterFragmentActivity activity, Magazine magazine, int position)
	{
		Logger.logMessage(this, "Received onClick on Preview Image");
		// The click is dropped while the image is incomplete, when there is no activity, or after
		// the activity reports its state saved.
		if (clickable && activity != null && !activity.isStateSaved())
		{
			try
			{
				MasterFragment fragment = activity.showFragment(FragmentScreen.PREVIEWIMAGES, false, false);
				Bundle bundle = new Bundle();
				bundle.putSerializable("magazine", magazine);
				// The index is shifted by one: position 0 sends start_index 1.
				bundle.putInt("start_index", position + 1);
				fragment.updateArguments(bundle);
			}
			catch (Exception e)
			{
				// ignored
			}
		}
	}

	final void loadImage(String imageUrl)
	{
		if (!TextUtils.equals(imageView.getImageUrl(), imageUrl))
		{
			// Clears the old picture so a recycled view does not show the previous URL's image
			// while the new one loads.
			imageView.setImageBitmap(null);
			// Clickable at once only if loadImage returns true. Otherwise the progress callback
			// sets it later.
			clickable = imageView.loadImage(imageUrl, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
		}
		else
		{
			clickable = true;
		}
	}
}

/*
 * Receives image-loader callbacks for one PreviewLoadTask. It stores a received bitmap on the task
 * and wakes the task's waiting thread by setting loadFinished under the task's lock.
 */
package com.alnolia.magreader.ui.adapter;

import android.graphics.Bitmap;

import com.alnolia.magreader.ui.components.ImageContainer;
import com.alnolia.magreader.ui.components.ImageListener;
import com.android.volley.VolleyError;

class LoadCallback implements ImageListener
{
	final PreviewLoadTask task;

	LoadCallback(PreviewLoadTask task)
	{
		this.task = task;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		markLoaded();
	}

	private void markLoaded()
	{
		synchronized (task.lock)
		{
			task.loadFinished = true;
			task.lock.notifyAll();
		}
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate)
	{
		// Callbacks after the wait has ended are ignored, so a late response cannot replace the
		// stored bitmap.
		if (!task.loadFinished)
		{
			Bitmap bitmap = (response != null ? response.getBitmap() : null);
			if (bitmap != null)
			{
				task.bitmap = bitmap;
			}
			else if (isImmediate)
			{
				// An immediate response without a bitmap does not end the wait; a later response
				// or an error must.
				return;
			}
			markLoaded();
		}
	}
}

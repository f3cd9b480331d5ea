/*
 * Loads one preview bitmap in the background for PreviewPagerAdapter, then fades it into its page.
 * doInBackground asks the shared image loader for the bitmap and blocks on lock until LoadCallback
 * sets loadFinished. It makes up to three attempts, with a two-second pause after each failed one
 * except the last. onPostExecute always marks the page LOADED in the owner, so the loading dialog
 * closes even after a failure.
 */
package com.alnolia.magreader.ui.adapter;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.PreviewPage;

class PreviewLoadTask extends AsyncTask<String, Long, Long>
{
	final Object lock = new Object();
	final PreviewPagerAdapter owner;
	private final PreviewPage pageView;
	private final String url;
	private final LoadCallback callback = new LoadCallback(this);
	private int pageIndex;

	Bitmap bitmap;
	volatile boolean loadFinished;

	public PreviewLoadTask(PreviewPagerAdapter owner, String url, PreviewPage pageView, int pageIndex)
	{
		super();
		this.owner = owner;
		this.pageIndex = pageIndex;
		this.pageView = pageView;
		this.url = url;
	}

	@Override
	protected Long doInBackground(String... params)
	{
		int attempt = 0;
		while (bitmap == null && attempt < 3)
		{
			// Reset before each request, so the wait below ends only on a callback for this
			// attempt.
			loadFinished = false;
			MagReaderApplication.getImageLoader().requestScaledBitmap(url, callback, 0, 0);
			synchronized(lock)
			{
				while (!loadFinished && !isCancelled())
				{
					try
					{
						// The timed wait lets cancellation be noticed within half a second, even
						// if no callback arrives.
						lock.wait(500);
					}
					catch (Exception e)
					{
						if (e instanceof InterruptedException)
						{
							break;
						}
					}
				}
			}
			attempt++;
			if (bitmap == null && attempt < 3)
			{
				SystemClock.sleep(2000);
			}
		}
		// Gives 1 only when the task was not cancelled, a callback arrived and a bitmap was
		// stored; e.g. three error callbacks give 0.
		return (isCancelled() ||!loadFinished || bitmap == null ? 0L : 1L);
	}

	@Override
	protected void onPostExecute(Long success)
	{
		deliverResult(success);
	}

	protected void deliverResult(Long success)
	{
		boolean ok = (success == 1L);
		owner.setPageState(pageIndex, LoadState.LOADED);
		if (ok)
		{
			int duration = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.image_fade_in_duration);

			ObjectAnimator.ofFloat(pageView, View.ALPHA, 0, 1).setDuration(duration).start();
			// The fade starts from alpha 0, matching the invisible state that instantiateItem gave
			// the page.
			pageView.setImageBitmap(bitmap);
		}
	}
}

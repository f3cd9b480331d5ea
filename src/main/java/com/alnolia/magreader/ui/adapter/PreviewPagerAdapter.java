/*
 * Pager adapter for a magazine's preview images, with one PreviewPage per URL. A page is shown
 * straight from the image loader's cache when present; otherwise it starts invisible and a
 * PreviewLoadTask fetches it on the thread pool, later calling setPageState. Per-page LoadState
 * and the current page are shared between those tasks and PageChangeListener's position updates,
 * guarded by a class-wide lock. Together they decide whether the fragment's loading dialog is
 * shown or dismissed. A click on any page with a URL goes to the activity's page controller.
 */
package com.alnolia.magreader.ui.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.dl;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.components.PreviewPage;
import com.alnolia.magreader.ui.details.MasterFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter implements View.OnClickListener
{
	private dl pageListener = new PageChangeListener(this);
	/**
	 * Last position passed to updateLoadingState; setPageState touches the dialog only for this
	 * page.
	 */
	private int currentPage;
	private ArrayList<String> previewUrls;
	/**
	 * One entry per preview URL, all LOADING at first.
	 */
	private LoadState[] states;
	private MasterFragmentActivity activity;
	private MasterFragment fragment;
	private ViewPager pager;

	public PreviewPagerAdapter(Magazine magazine, MasterFragmentActivity activity, MasterFragment fragment, ViewPager pager)
	{
		// URLs are copied into the adapter's own list, and a null list gives zero pages.
		List<String> imageUrls = magazine.getPreviewImages();
		previewUrls = new ArrayList<String>();
		if (imageUrls != null)
		{
			previewUrls.addAll(imageUrls);
		}
		states = new LoadState[previewUrls.size()];
		for (int i = 0; i < previewUrls.size(); i++)
		{
			states[i] = LoadState.LOADING;
		}
		this.fragment = fragment;
		this.activity = activity;
		this.pager = pager;
		this.pager.a(pageListener);
	}

	void updateLoadingState(int position)
	{
		// The lock is the class object, so it is shared by every instance of this adapter.
		synchronized(PreviewPagerAdapter.class)
		{
			currentPage = position;
			LoadState state = LoadState.LOADED;
			// A position past the end counts as LOADED, so the dialog is dismissed.
			if (position < states.length)
			{
				state = states[position];
			}
			if (state == LoadState.LOADING)
			{
				fragment.showLoadingDialog(R.string.loading_preview_image);
			}
			else
			{
				fragment.dismissLoadingDialog();
			}
		}
	}

	void setPageState(int position, LoadState loadState)
	{
		synchronized(PreviewPagerAdapter.class)
		{
			states[position] = loadState;
			if (currentPage == position)
			{
				// A LOADING state for the current page does not open the dialog here; only
				// updateLoadingState opens it.
				if (loadState == LoadState.LOADED)
				{
					fragment.dismissLoadingDialog();
				}
			}
		}
	}

	// the following methods extend PagerAdapter

	@Override
	public int getCount()
	{
		return previewUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o)
	{
		return view.equals(o);
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int i)
	{
		PreviewPage pageView = new PreviewPage(activity);
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.default_padding_small);
		String filePath = previewUrls.get(i);

		pageView.setPadding(padding, padding, padding, padding);
		pageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		if (!TextUtils.isEmpty(filePath))
		{
			pageView.setOnClickListener(this);

			Bitmap bitmap = MagReaderApplication.getImageLoader().getBitmap(filePath, 0, 0);
			// A cache hit shows the page at once at full opacity and marks it LOADED without
			// starting a task.
			if (bitmap != null)
			{
				setPageState(i, LoadState.LOADED);
				pageView.setImageBitmap(bitmap);
				applyAlpha(pageView, 1);
			}
			else
			{
				setPageState(i, LoadState.LOADING);
				pageView.setImageBitmap(null);
				// Kept at alpha 0 until PreviewLoadTask fades it in.
				applyAlpha(pageView, 0);
				new PreviewLoadTask(this, filePath, pageView , i).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		ViewPager pager = (ViewPager)viewGroup;
		pager.addView(pageView, 0);

		// The page view itself is the key object, which is why isViewFromObject compares the view
		// with it.
		return pageView;
	}

	private static void applyAlpha(View v, float alpha)
	{
		if (v.getAlpha() != alpha)
		{
			v.setAlpha(alpha);
		}
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int i, Object o)
	{
		PreviewPage pageView = (PreviewPage)o;
		ViewPager pager = (ViewPager)viewGroup;
		pager.removeView(pageView);
	}

	// implementation of OnClickListener

	@Override
	public void onClick(View view)
	{
		// One handler serves every page; which page was tapped is not passed on.
		activity.getPageController().onPageClicked();
	}
}

/*
 * Shows every issue of one magazine in an endless list, taken from the "single_magazine_list"
 * fragment argument. loadMagazines reads that list, takes its first entry as the magazine for the
 * title and the shared magazineId, and passes the list to showMagazines, which sets the result
 * count and a new adapter. While attached the fragment is registered with EventBus; a
 * MagazineBundle event replaces the argument list with the bundle's issues that match magazineId
 * and reloads. Opening an owned issue starts its download, and any other issue goes to the buy
 * screen.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.holders.MagazineBundle;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.adapter.SingleMagazineLibraryAdapter;
import com.alnolia.magreader.ui.components.AlnoliaEndlessListView;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.ArrayList;

public class SingleMagazineFragment extends MasterFragment implements MagazineActionListener
{

	/**
	 * Both fields are static, so every instance shares the last loaded list and magazine id, and
	 * the event filter uses whichever id was loaded last.
	 */
	private static ArrayList<Magazine> magazines;
	private static Long magazineId = 0L;
	private Magazine magazine;

	private int magazineCount;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		super.onCreateView(inflater, container, savedInstanceState);

		// Set the starting number of magazines back to unknown -1 (reset).
		magazineCount = -1;
		fragmentView = inflater.inflate(R.layout.fragment_single_magazine, container, false);
		// The listener consumes every touch that reaches the root view, so touches on the
		// background stop here.
		fragmentView.setOnTouchListener(new SingleMagazineTouchListener(this));

		loadMagazines();

		return fragmentView;
	}
	
	@Override
	protected void reloadContent()
	{
		loadMagazines();
	}
	


	@Override
	public MainMenuItem getNavigationItem()
	{
		return null;
	}

	

	@Override
	protected void onConnectivityChanged(boolean hasConnectivity, boolean isMetered)
	{
	}

	@Override
	protected void onLoginResult(boolean logged)
	{

		// Acts only when no one is logged in: the list argument is replaced by an empty one, the
		// screen reloads, and the home section opens.
		if (!PersonManager.isLoggedIn())
		{
			Bundle arguments = getFragmentArguments();
			if (arguments != null)
			{
				arguments.putSerializable("single_magazine_list", new ArrayList<Magazine>());
			}
			loadMagazines();
			((MainActivity) getParentActivity()).openSection(MainMenuItem.HOME.position);
		}
	}

	private void showMagazines(ArrayList<Magazine> magazines)
	{

		// The list must not be null here; its size becomes the result count.
		magazineCount = magazines.size();

		AlnoliaEndlessListView view = (AlnoliaEndlessListView) fragmentView.findViewById(R.id.issues_list);
		// A new adapter on every call replaces whatever the list showed before.
		SingleMagazineLibraryAdapter arrayAdapter = new SingleMagazineLibraryAdapter(getActivity(), magazines, this);
		view.setAdapter(arrayAdapter);
		updateActionBar();
	}

	@Override
	public void onMagazineOpened(Magazine magazine, MagazineFrame magazineFrame)
	{
		if (magazine.isOwned())
		{
			CommonUtils.startIssueDownload(getActivity(), magazine);
			magazineFrame.bindDownloadState(magazine);
		}
		else
		{
			MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.BUYMAGAZINE, false, false);
			Bundle arguments = new Bundle();
			arguments.putSerializable("magazine", magazine);
			fragment.updateArguments(arguments);
		}
	}

	@Override
	public void onMagazineClosed(Magazine magazine, MagazineFrame magazineFrame)
	{
	}

	/**
	 * EventBus calls this on the main thread because of the method name, so it may update views.
	 */
	public void onEventMainThread(MagazineBundle bundle)
	{
		ArrayList<Magazine> magazinesFavourites = bundle.getMagazines();

		// A null list from the bundle is treated as empty, so the argument becomes an empty list.
		if (magazinesFavourites == null)
		{
			magazinesFavourites = new ArrayList<Magazine>();
		}

		Bundle arguments = getFragmentArguments();

		if (arguments != null)
		{
			// The bundle holds the whole library; only this magazine's issues are kept.
			ArrayList<Magazine> sameMagazine = new ArrayList<Magazine>();
			for (Magazine m : magazinesFavourites)
			{
				if (m.getMagazineId() == magazineId)
				{
					sameMagazine.add(m);
				}
			}
			arguments.putSerializable("single_magazine_list", sameMagazine);
		}

		loadMagazines();

	}

	/**
	 * Refresh ui
	 */
	private void loadMagazines()
	{
		// Events and reloads that arrive before onCreateView stop here.
		if (fragmentView == null)
		{
			return;
		}

		Bundle arguments = getFragmentArguments();

		if (arguments != null)
		{
			// Without arguments, the static list from the previous load is shown again.
			magazines = (ArrayList<Magazine>) arguments.getSerializable("single_magazine_list");

			// With an empty list the magazine becomes null, magazineId keeps its old value and the
			// title becomes empty.
			magazine = magazines.size() > 0 ? magazines.get(0) : null;
		}

		if (magazine != null)
		{
			magazineId = magazine.getMagazineId();
		}

		showMagazines(magazines);
	}

	@Override
	protected String getTitle()
	{
		return magazine != null ? "Library: " + magazine.getTitle() : "";
	}

	// Number of results, -1 means Unknown
	@Override
	protected int getResultCount()
	{
		return magazineCount;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Paired with unregister in d(), so events arrive only between onAttach and d().
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void d()
	{
		// Unregistered before super.d() runs, so no event reaches the fragment after this point.
		de.greenrobot.event.EventBus.getDefault().unregister(this);

		super.d();
	}

}

/*
 * Shows a magazine's preview pictures in a ViewPager. loadPreviews reads the "magazine" and
 * "start_index" arguments and builds a PreviewPagerAdapter only when the issue SKU differs from
 * loadedSku. It moves the pager to the start index on every call. reloadContent repeats this, so
 * new arguments reuse the existing pager.
 */
package com.alnolia.magreader.ui.details;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.R;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.adapter.PreviewPagerAdapter;

/**
 * The screen showing the preview pictures of a magazine
 */
public class PreviewPicturesFragment extends MasterFragment {

    private ViewPager pager;
    private View pageView;
    private Magazine magazine;
    private int startIndex;
    /**
     * SKU of the issue whose previews the pager holds; checking it avoids rebuilding the adapter
     * for the same issue.
     */
    private String loadedSku;


    public PreviewPicturesFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Reset with each new view, since the newly inflated pager has no adapter yet.
        loadedSku = "";

        pageView = inflater.inflate(R.layout.fragment_preview_pictures,container, false);
        pager = (ViewPager)pageView.findViewById(R.id.view_pager_preview);

        loadPreviews();

        return pageView;
    }


    private void loadPreviews() {

        Bundle b = getFragmentArguments();

        // Without arguments, the earlier magazine and start index are kept.
        if (b != null) {
            magazine = (Magazine) b.getSerializable("magazine");
            startIndex = b.getInt("start_index");
        }

        if (magazine != null) {
            if (!loadedSku.equals(magazine.getMagazineIssueSKU())) {

                loadedSku = magazine.getMagazineIssueSKU();

                PreviewPagerAdapter adapter = new PreviewPagerAdapter(magazine, getParentActivity(), this, pager);

                if (pager != null)
                    pager.a(adapter);

            }

            // Applied even when the adapter is kept, so a new start index alone moves the pager.
            if (pager != null)
                pager.setCurrentItem(startIndex);
        }
    }


    @Override
    protected void reloadContent() {
        loadPreviews();
    }


    @Override
    protected void onConnectivityChanged(boolean previousValue, boolean newValue) {

    }


    @Override
    protected void onLoginResult(boolean previousValue) {

    }


    @Override
    protected MainMenuItem getNavigationItem() {
        return null; // No menu item
    }


    @Override
    protected String getTitle() {
        return magazine != null ? magazine.getTitle() : "";
    }


    @Override
    protected int getResultCount() {
        return -1;
    }


}

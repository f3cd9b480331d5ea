/*
 * Shows a magazine's previous issues. setUpContent reads the "magazine" argument and fills in the
 * description, then either asks the API adapter for the product with its back issues or shows the
 * static cached list. The API answers through onEventReceived, which posts load, network-check and
 * dismiss-loading runnables to the UI thread, and showIssues binds the list and sets the result
 * count. issueCount stays -1 until a list is shown, and tapping an issue opens the purchase screen
 * with that issue as its argument.
 */
package com.alnolia.magreader.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.adapter.ContainerRowAdapter;
import com.alnolia.magreader.ui.components.AlnoliaEndlessListView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.Logger;
import com.alnolia.sharedlib.SharedAPIListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen with information about a list of previous issues for a subscription
 */
public class BackIssuesFragment extends MasterFragment implements MagazineActionListener, SharedAPIListener {

    /**
     * Static, so every instance shares it; setUpContent shows cachedMagazines instead of loading
     * when the current magazine id equals this value.
     */
    static Long lastMagazineId = 0L;
    static ArrayList<Magazine> cachedMagazines;
    Magazine magazine;
    private int issueCount;


    public BackIssuesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // -1 is the count reported before any list has been shown.
        issueCount = -1;

        fragmentView = inflater.inflate(R.layout.fragment_back_issues, container, false);

        fragmentView.setOnTouchListener(new ConsumeTouchListener(this));

        setUpContent();

        return fragmentView;
    }


    @Override
    protected String getTitle() {
        String ret = "";

        if (magazine != null) {
            // With a title of "Weekly" this gives "Weekly: " followed by the back-issues title
            // string; with no magazine the title is empty.
            ret = magazine.getTitle() + ": ";

            ret += MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_previssues_title);
        }

        return ret;
    }


    @Override
    protected int getResultCount() {
        return issueCount;
    }


    private void setUpContent() {

        if (fragmentView != null) {

            Bundle b = getFragmentArguments();

            // Without arguments the magazine from the earlier call is kept, so reloadContent
            // rebuilds the same screen.
            if (b != null) {
                magazine = (Magazine) b.getSerializable("magazine");
                issueCount = -1;
            }

            AlnoliaTextView txtTitle = (AlnoliaTextView) fragmentView.findViewById(R.id.back_issues_magazine_descr);

            txtTitle.setText(magazine.getMagazineDescr());

            if (magazine.getMagazineId() != lastMagazineId) {
                showLoading();
                try {
                    // The request body has the form {"sku":[<issue
                    // SKU>],"include_back_issues":true}, with the SKU placed at index 0.
                    JSONArray skuArray = new JSONArray();
                    skuArray.put(0, magazine.getMagazineIssueSKU());

                    JSONObject json = new JSONObject();
                    json.put("sku", skuArray);
                    json.put("include_back_issues", true);
                    String query = json.toString();

                    // This fragment is passed as the listener, so the reply arrives through
                    // onEventReceived.
                    MagReaderApplication.getApiAdapter().loadProduct(query, false, this);

                } catch (Exception e) {
                    // A failure while building or sending the request is only logged.
                    Logger.logError("BackIssuesFragment", "Error while getting search results", e);
                }

            } else {
                showIssues(cachedMagazines);
            }

            updateActionBar();
        }
    }


    @Override
    public void onMagazineOpened(final Magazine magazine, MagazineFrame frame) {
        // Opens the back-issue purchase screen and hands it the tapped issue under the same
        // "magazine" key that setUpContent reads.
        MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.BUYMAGAZINE_BACKISSUES, false, false);
        Bundle args = new Bundle();
        args.putSerializable("magazine", magazine);
        fragment.updateArguments(args);
    }


    @Override
    public void onMagazineClosed(Magazine magazine, MagazineFrame frame) {
    }


    @Override
    protected void reloadContent() {
        setUpContent();
    }


    @Override
    protected void onConnectivityChanged(boolean previousValue, boolean newValue) {
    }


    @Override
    protected void onLoginResult(boolean previousValue) {
    }


    /**
     * Shows the issues of a magazine
     */
    void showIssues(ArrayList<Magazine> magazines) {

        // Set before updateActionBar so that getResultCount reports the new size.
        issueCount = magazines.size();

        AlnoliaEndlessListView magazinesList = (AlnoliaEndlessListView) fragmentView.findViewById(R.id.back_issue_magazines);
        magazinesList.setAdapter(new ContainerRowAdapter(l(), magazines, this));

        updateActionBar();
    }


    @Override
    public MainMenuItem getNavigationItem() {
        return null; // No menu item
    }


    @Override
    public int onEventReceived(int eventType, int eventCode, String msg, byte[] buffer) {

        // Only connection failure, communication failure and request completion are handled; any
        // other remote-request code is ignored.
        boolean isRemoteRequest = SharedAPIListener.NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == eventCode ||
                SharedAPIListener.NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == eventCode ||
                SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == eventCode;

        if (SharedAPIListener.NotificationType.TYPE_REMOTE_REQUEST.ordinal() == eventType &&
                isRemoteRequest) {

            if (SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == eventCode) {
                // The reply text in msg goes to PreviousIssuesLoadRunnable, while both failure
                // codes get a network check instead.
                runOnUiThread(new PreviousIssuesLoadRunnable(this, msg));


            } else {
                runOnUiThread(new PreviousIssuesNetworkCheckRunnable(this));
            }

            // Posted after the load or check runnable, so the loading indicator is dismissed on
            // success and on failure alike.
            runOnUiThread(new DismissLoadingRunnable(this));
        }


        // Always returns 0.
        return 0;
    }
}

/*
 * About screen showing the app's version summary and three entries: a licence dialog, the terms
 * page and the privacy page. onCreateView looks up the views, fills the version text and routes
 * the three entries to onClick, which dispatches by view id. The version text includes the session
 * country, so it is rebuilt after each login result.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.slapi.model.PersonSession;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import java.text.DateFormat;
import java.util.Date;

public class SettingsAboutFragment extends MasterFragment implements OnClickListener {
    /**
     * Assigned in onCreateView; updateVersionText writes into it, so the view must exist before
     * that method runs.
     */
    private AlnoliaTextView versionText;

    private AlnoliaTextView licencesTitle;
    private AlnoliaTextView termsTitle;
    private AlnoliaTextView privacyTitle;

    @Override
    protected void reloadContent() {
    }

    @Override
    public MainMenuItem getNavigationItem() {
        return MainMenuItem.ABOUT;
    }

    @Override
    protected String getTitle() {
        return MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_about_title);
    }

    @Override
    protected int getResultCount() {
        return -1;
    }

    //-------------------------------------------------------------
    //
    // LIFECYCLE
    //
    //-------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logMessage("SettingsAboutFragment", "**** onCreateView");

        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);

        // to prevent pass through click event
        view.setOnTouchListener(new AboutTouchListener(this));

        // Sends an event built from this screen's category and action resources, with value 0,
        // each time the view is created.
        MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_screen, R.string.ga_action_screen_settings_about, 0L);

        versionText = (AlnoliaTextView) view.findViewById(R.id.settings_desc_about);
        // Must follow the lookup above, since updateVersionText writes into versionText.
        updateVersionText();

        licencesTitle = (AlnoliaTextView) view.findViewById(R.id.settings_title_licences);
        licencesTitle.setOnClickListener(this);

        termsTitle = (AlnoliaTextView) view.findViewById(R.id.settings_title_termsandconditions);
        termsTitle.setOnClickListener(this);

        privacyTitle = (AlnoliaTextView) view.findViewById(R.id.settings_title_privacypolicy);
        privacyTitle.setOnClickListener(this);

        return view;
    }

    //-------------------------------------------------------------
    //
    // INTERNAL METHODS
    //
    //-------------------------------------------------------------
    private void updateVersionText() {

        try {
            Context context = getActivity();
            PackageInfo packageInfo = Utils.getPackageInfo(context);

            // Example: versionName "2.1" and versionCode 45 give "2.1 (build 45; " followed by the
            // last update date in the default locale's medium style and ")".
            String buildVersionStr = Integer.toString(packageInfo.versionCode);
            StringBuilder versionInfoStr = new StringBuilder();
            versionInfoStr.append(packageInfo.versionName)
                    .append(" (build ")
                    .append(buildVersionStr)
                    .append("; ")
                    .append(DateFormat.getDateInstance().format(new Date(packageInfo.lastUpdateTime)))
                    .append(")");

            PersonSession personSession = PersonManager.getPersonSession();
            // The country line, such as "\nCountry: DE", is added only when a session with a
            // country exists; otherwise the text stays on one line.
            if (personSession != null && personSession.country != null) {
                versionInfoStr.append("\nCountry: ").append(personSession.country);
            }

            versionText.setText(versionInfoStr.toString());

        } catch (Exception ex) {
            // Any failure, such as missing package info, leaves the version text empty rather than
            // partly filled.
            Logger.logError("SettingsAboutFragment", "Error while updating version info", ex);
            versionText.setText("");
        }
    }

    //-------------------------------------------------------------
    //
    // EVENT HANDLERS
    //
    //-------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // Only the three title views registered in onCreateView use this listener; any other id is
        // ignored.
        int id = view.getId();

        if (id == R.id.settings_title_licences) {
            showLicenceDialog();

        } else if (id == R.id.settings_title_termsandconditions) {
            Utils.openUrl(getActivity(), "http://www.reader-shop.example/terms-and-conditions");

        } else if (id == R.id.settings_title_privacypolicy) {
            Utils.openUrl(getActivity(), "http://www.reader-shop.example/privacy-policy");
        }
    }




    //-------------------------------------------------------------
    //
    // INTERNAL METHODS
    //
    //-------------------------------------------------------------
    private void showLicenceDialog() {
        Activity activity = getActivity();

        // Inflated without a parent because the AlertDialog supplies its own container.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_licence, null);

        AlnoliaTextView copyrightDesc = (AlnoliaTextView) dialogView.findViewById(R.id.settings_licence_copyright);
        copyrightDesc.setText(Html.fromHtml(getActivity().getString(R.string.settings_licence_copyright)));

        // The OK button only dismisses; back and outside taps also close it because the dialog is
        // cancelable.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(null)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok, new AboutDismissListener(this))
                .create();

        alertDialog.show();
    }

    @Override
    protected void onConnectivityChanged(boolean hasInternet, boolean wasOffline) {
    }

    @Override
    protected void onLoginResult(boolean loginSuccessful) {
        // Rebuilds the version text so the country from the current session appears or disappears.
        updateVersionText();
    }




} //eof class

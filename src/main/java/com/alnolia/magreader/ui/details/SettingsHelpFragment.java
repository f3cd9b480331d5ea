/*
 * Help and support screen: it emails support, edits the colleague card number, and refreshes or
 * resets the local library. The colleague flow runs showColleagueDialog, then
 * ColleagueSaveListener or ColleagueDeleteListener, then updateColleagueCard, which starts
 * ColleagueUpdateTask on a new thread; that task reports back through showMessage and
 * ColleagueUiRefresher on the UI thread. Those helpers use the package-private fields
 * colleagueSubtitle and colleagueCardNumber. Controls depend on login and connection state,
 * rechecked in updateControls on each login or connectivity callback, and the fragment is
 * registered on the default EventBus between onAttach and d().
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.holders.MagazineBundle;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import de.greenrobot.event.EventBus;

public class SettingsHelpFragment extends MasterFragment implements OnClickListener {
    /**
     * Contact text holding HTML links; it shares the support-email click handler with
     * contactSupportView.
     */
    private AlnoliaTextView contactDescView;

    private View contactSupportView;

    private LinearLayout colleagueRow;
    /**
     * Package-private so ColleagueUiRefresher can set its text and size after an update.
     */
    AlnoliaTextView colleagueSubtitle;
    /**
     * Set by ColleagueSaveListener to the new number and by ColleagueDeleteListener to null.
     */
    String colleagueCardNumber;

    private AlnoliaSpinnerButton refreshButton;
    private AlnoliaSpinnerButton resetButton;

    @Override
    protected void reloadContent() {
    }

    @Override
    public MainMenuItem getNavigationItem() {
        return MainMenuItem.HELP_SUPPORT;
    }

    @Override
    protected String getTitle() {
        return MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_helpsupport_title);
    }

    @Override
    protected int getResultCount() {
        return -1;
    }

    @Override
    protected void onConnectivityChanged(boolean hasInternet, boolean wasOffline) {
        // Toasts only when both flags are false; with wasOffline true the toast is skipped, and
        // the controls are refreshed in every case.
        if (!hasInternet && !wasOffline) {
            Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
        updateControls();
    }

    @Override
    protected void onLoginResult(boolean loginSuccessful) {
        updateControls();
    }

    private void updateControls() {
        // Colleague editing and refresh need both a login and a connection, while reset needs only
        // a login. Example: logged in but offline hides the colleague row, disables refresh and
        // keeps reset enabled.
        boolean isEnabled = PersonManager.isLoggedIn() && NetworkUtils.isConnected(getActivity());

        colleagueRow.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        refreshButton.setEnabled(isEnabled);
        resetButton.setEnabled(PersonManager.isLoggedIn());
    }




    //-------------------------------------------------------------
    //
    // LIFECYCLE
    //
    //-------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logMessage("SettingsHelpFragment", "**** onCreateView");

        Activity activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_settings_help, container, false);

        contactDescView = (AlnoliaTextView) view.findViewById(R.id.settings_desc_contact);
        // Links in the HTML contact text open through ContactLinkMovementMethod, which gets this
        // activity as the context for starting them.
        contactDescView.setMovementMethod(ContactLinkMovementMethod.getInstance(getActivity()));
        contactDescView.setText(Html.fromHtml(getResources().getString(R.string.settings_desc_contact)));
        contactSupportView = view.findViewById(R.id.settings_contact_support);


        contactSupportView.setOnClickListener(this);
        contactDescView.setOnClickListener(this);

        colleagueRow = (LinearLayout) view.findViewById(R.id.settings_colleague);
        colleagueSubtitle = (AlnoliaTextView) view.findViewById(R.id.settings_subtitle_colleague);
        colleagueRow.setOnClickListener(this);

        // The person may be absent here; then, as with an empty card, the descriptive prompt is
        // shown at subtitle size.
        Person person = PersonManager.getPerson();
        if (person != null && !TextUtils.isEmpty(person.colleagueCard)) {
            colleagueSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.settings_midtitle_textsize));
            colleagueSubtitle.setText(person.colleagueCard);
        } else {
            colleagueSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.settings_subtitle_textsize));
            colleagueSubtitle.setText(getResources().getString(R.string.settings_desc_colleague));
        }

        refreshButton = (AlnoliaSpinnerButton) view.findViewById(R.id.settings_refreshlibrary_button);
        refreshButton.setOnClickListener(this);

        resetButton = (AlnoliaSpinnerButton) view.findViewById(R.id.settings_resetlibrary_button);
        resetButton.setOnClickListener(this);

        // Initialize the view based on the values in PersonManager
        if (!PersonManager.isLoggedIn() || !NetworkUtils.isConnected(activity)) {
            // Only the disabled cases are set; when logged in and connected the layout defaults
            // stay. Example: logged out but connected hides the row and disables both buttons
            // without a toast.
            colleagueRow.setVisibility(View.GONE);
            refreshButton.setEnabled(false);
            resetButton.setEnabled(PersonManager.isLoggedIn());
            if (!NetworkUtils.isConnected(activity)) {
                Utils.showToast(activity, R.string.no_connection);
            }
        }

        return view;
    }




    //-------------------------------------------------------------
    //
    // EVENT HANDLERS
    //
    //-------------------------------------------------------------
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.settings_refreshlibrary_button) {
            // The loading dialog shown here is closed by onEventMainThread when a MagazineBundle
            // event arrives.
            if (checkConnection()) {
                showLoadingDialog(R.string.dialog_resync);
                refreshLibrary(getActivity());
            }

        } else if (id == R.id.settings_colleague) {
            showColleagueDialog();

        } else if (id == R.id.settings_resetlibrary_button) {
            confirmResetLibrary();

        } else if (id == R.id.settings_contact_support || id == R.id.settings_desc_contact) {
            // Both the support row and the contact text start the same email.
            emailSupport();
        }
    }

    private void emailSupport() {
        // The body starts with a blank line, then the app version code, the device brand,
        // manufacturer and model, the Android codename and release with the locale country in
        // brackets, and four newlines that leave room for the user's message.
        StringBuilder body = new StringBuilder("\n")
                .append("Magazines Application version ")
                .append(MagReaderApplication.readVersionCode(getActivity()))
                .append("\n")
                .append("On ")
                .append(Build.BRAND)
                .append(" ")
                .append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL)
                .append(" with Android ")
                .append(Build.VERSION.CODENAME)
                .append(" ")
                .append(Build.VERSION.RELEASE)
                .append("(")
                .append(getResources().getConfiguration().locale.getCountry())
                .append(")")
                .append("\n\n\n\n");
        Intent email = new Intent(Intent.ACTION_SEND);
        // The rfc822 type narrows the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@magazine-app.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Android App Support");
        email.putExtra(Intent.EXTRA_TEXT, body.toString());

        try {
            // An ActivityNotFoundException from this launch is turned into a toast instead of a
            // crash.
            startActivity(Intent.createChooser(email, "Send mail..."));

        } catch (ActivityNotFoundException anfex) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    //-------------------------------------------------------------
    //
    // LIFECYCLE AND EVENT BUS
    //
    //-------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in d(); subscriber methods such as onEventMainThread receive
        // events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void d() {
        // Unregisters before calling super.d(), ending event delivery to this fragment.
        EventBus.getDefault().unregister(this);
        super.d();
    }

    /**
     * EventBus calls this method on the main thread because of its name, so the dialog can be
     * touched directly; any MagazineBundle ends the loading dialog started by a refresh.
     */
    public void onEventMainThread(MagazineBundle magazineBundle) {
        dismissLoadingDialog();
    }




    //-------------------------------------------------------------
    //
    // INTERNAL METHODS
    //
    //-------------------------------------------------------------


    void refreshLibrary(Context context) {
        // Shared with ResetLibraryListener, which calls it after deleting issue files.
        MagReaderApplication.getLibraryCache().refresh(true);
    }

    private void showColleagueDialog() {
        MasterFragmentActivity activity = (MasterFragmentActivity) getActivity();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_colleaguecard, null);

        // A missing card becomes "", so ColleagueSaveListener treats an untouched empty field as
        // unchanged and just closes the dialog.
        String originalColleagueCard = PersonManager.getPerson().colleagueCard != null ? PersonManager.getPerson().colleagueCard : "";

        final AlnoliaEditText colleagueCard = (AlnoliaEditText) dialogView.findViewById(R.id.settings_colleague);
        colleagueCard.setText(originalColleagueCard);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(null)
                .setView(dialogView)
                .setCancelable(true)
                .setNegativeButton(R.string.dialog_cancel, new ColleagueCancelListener(this))
                .setNeutralButton(R.string.dialog_delete, new ColleagueDeleteListener(this))
                .setPositiveButton(R.string.dialog_ok, new ColleagueOkListener(this))
                .create();

        dialog.show();

        Utils.showKeyboard(activity);

        // Must come after show(), when the button exists; replacing its click handler stops the
        // dialog's automatic dismissal, so ColleagueSaveListener decides when to close.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new ColleagueSaveListener(this, colleagueCard, originalColleagueCard, dialog, activity));
    }

    void updateColleagueCard(final String updatedPerson) {
        // The loading state begun here is ended by ColleagueUiRefresher through
        // dismissLoadingDialog.
        showLoading();

        // The backend call runs off the UI thread, and each call starts its own thread.
        Thread thread = new Thread(new ColleagueUpdateTask(this, updatedPerson));
        thread.start();
    }

    void showMessage(String message) {
        // Callable from ColleagueUpdateTask's worker thread, because ShowMessageTask builds the
        // dialog on the UI thread.
        runOnUiThread(new ShowMessageTask(this, message));
    }

    private void confirmResetLibrary() {
        // Cancel only closes; confirm runs ResetLibraryListener, which deletes issue files and
        // refreshes.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(null)
                .setMessage(R.string.dialog_library_reset_confirmation)
                .setCancelable(true)
                .setNegativeButton(R.string.dialog_cancel, new HelpDismissListener(this))
                .setPositiveButton(R.string.dialog_library_reset_confirm, new ResetLibraryListener(this))
                .create();

        dialog.show();
    }




}

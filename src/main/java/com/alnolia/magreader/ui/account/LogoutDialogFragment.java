/*
 * Confirmation dialog for logging out. The logout button shows the spinner, creates a
 * LogoutApiListener and passes it to the API adapter's logout call. The listener then hands
 * control to LogoutCompletionRunnable, which clears the person and sends the success result. The
 * cancel button and dialog cancellation send the cancelled result instead.
 */
package com.alnolia.magreader.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Utils;

public class LogoutDialogFragment extends MasterDialogFragment implements View.OnClickListener {

	private AlnoliaTextView messageView;
	private AlnoliaSpinnerButton logoutButton;
	private AlnoliaSpinnerButton cancelButton;
	/**
	 * Set on the first logout click. Only stopLoading clears it, and stopLoading runs from
	 * onDestroy, so repeat logout clicks are ignored for the rest of the dialog's life.
	 */
	private boolean logoutInProgress;
	/**
	 * Package-visible so that LogoutCompletionRunnable can clear it once the request has finished.
	 */
	LogoutApiListener logoutApiListener;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Being cancellable lets back presses reach onCancel, which reports the cancelled result.
		this.setCancelable(true);
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dialog_logout, container);
		logoutButton = (AlnoliaSpinnerButton) rootView.findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		cancelButton = (AlnoliaSpinnerButton) rootView.findViewById(R.id.cancel_logout);
		cancelButton.setOnClickListener(this);
		messageView = (AlnoliaTextView) rootView.findViewById(R.id.logout_message);
		messageView.setVisibility(View.GONE);
		AlnoliaTextView infoView = (AlnoliaTextView) rootView.findViewById(R.id.logout_info);
		infoView.setText(getString(R.string.logout_message));
		MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_screen, R.string.ga_action_screen_logout_view, 0);
		return rootView;
	}


	@Override public void onDestroy() {
		stopLoading();
		super.onDestroy();
	}


	@Override public void onCancel(DialogInterface dialogInterface) {
		sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGOUT_CANCELLED.getCode());
	}


	/**
	 * Start a logout, or cancel the dialog
	 */
	@Override public void onClick(View v) {
		int resourceId = v.getId();

		if (resourceId == R.id.logout_button && !logoutInProgress) {
			MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_click, R.string.ga_action_click_logout, 0);
			startLoading();
			logoutApiListener = new LogoutApiListener(this);
			MagReaderApplication.getApiAdapter().logout(false, logoutApiListener);
		} else if (resourceId == R.id.cancel_logout) {
			sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGOUT_CANCELLED.getCode());
		}
	}


	/**
	 * Show that an action is in progress; spinny wheel-thing on the button etc.
	 */
	private void startLoading() {
		logoutInProgress = true;
		Utils.hideKeyboard(this);
		messageView.setVisibility(View.GONE);
		logoutButton.showSpinner();
	}


	/**
	 * Remove the action-in-progress indicators from the UI
	 */
	private void stopLoading() {
		// Unlike the login dialog's version there is no guard, so this always resets the button,
		// even when no logout was started.
		logoutInProgress = false;
		logoutButton.restoreButton();
		logoutButton.setEnabled(true);
		logoutButton.setText(R.string.account_logout);
	}
}

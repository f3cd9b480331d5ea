/*
 * Shows a cancelable dialog that takes an email address, checks it and, when the network is
 * available, sends a password-reset request as a JSON body through the API adapter's updatePerson
 * call. onClick drives the flow: startRequest locks the field and shows the button spinner, then a
 * new ForgottenPasswordListener is kept in requestListener and handed to the adapter. That
 * listener later runs ResetSuccessRunnable on the UI thread. The requestInFlight flag blocks
 * repeat submits until resetControls clears it, and both showError and the catch in onClick go
 * through resetControls.
 */
package com.alnolia.magreader.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.InputValidator;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import org.json.JSONObject;

public class ForgottenPasswordDialog extends MasterDialogFragment implements View.OnClickListener {

	private AlnoliaSpinnerButton submitButton;
	/**
	 * Package-private so that ResetSuccessRunnable can set it back to null once the request has
	 * ended.
	 */
	ForgottenPasswordListener requestListener;

	private AlnoliaTextView     messageView;
	private AlnoliaEditText       emailField;
	/**
	 * Set by startRequest and cleared by resetControls; while it is true, taps on the submit
	 * button are ignored.
	 */
	private boolean                  requestInFlight;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		Logger.logMessage("ForgottenPasswordDialogFragment", "**** onCreate");
		super.onCreate(savedInstanceState);

		setCancelable(true);
		getArguments();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		Logger.logMessage("ForgottenPasswordDialogFragment", "**** onCreateView");

		View view = inflater.inflate(R.layout.fragment_dialog_forgotten_password, container);

		emailField = (AlnoliaEditText) view.findViewById(R.id.forgotten_email);
		messageView = (AlnoliaTextView) view.findViewById(R.id.forgotten_message);
		messageView.setVisibility(View.GONE);

		submitButton = (AlnoliaSpinnerButton) view.findViewById(R.id.forgotten_button);
		submitButton.setOnClickListener(this);

		// The caller must supply an arguments bundle, because getArguments() returns null when
		// none was set and this line would then throw.
		String email = getArguments().getString("email");
		emailField.setText(email);

		// This only warns with a toast; the dialog still opens, and the network check runs again
		// on each submit.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Utils.showToast(getActivity(), R.string.no_connection);
		}

		emailField.requestFocus();
		Utils.showKeyboard(getActivity());

		return view;
	}

	@Override
	public void onDestroy() {
		Logger.logMessage("ForgottenPasswordDialogFragment", "**** onDestroy");

		resetControls();
		super.onDestroy();
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface) {
		Logger.logMessage("ForgottenPasswordDialogFragment", "**** onCancel " + dialogInterface);

		// setCancelable(true) lets back or an outside touch land here, which reports the
		// login-cancelled code with an empty Intent.
		sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGIN_CANCELLED.getCode());
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// While a request is running, the flag drops further taps, so only one reset request is
		// sent at a time.
		if (id == R.id.forgotten_button && !requestInFlight) {
			try {
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {

					showError(R.string.no_connection);

				} else {

					final String email = emailField.getText().toString().trim();

					// The normal background is restored before validation; the highlight drawable
					// is passed to the validator together with the field.
					emailField.setBackgroundResource(R.drawable.shape_edittext);
					if (!InputValidator.validateEmail(email, emailField, R.drawable.shape_edittext_highlight)) {

						showError(R.string.account_invalid_email);

					} else {

						getActivity();
						// startRequest runs before the JSON body is built, so a JSONException or
						// an adapter failure reaches the catch, which unlocks the controls again.
						startRequest();
						MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_click,
								R.string.ga_action_click_forgotten_password_send, 0L);

						JSONObject object = new JSONObject();
						object.put("email", email);
						object.put("reset_password", true);

						requestListener = new ForgottenPasswordListener(this);

						MagReaderApplication.getApiAdapter().updatePerson(object.toString(), false, requestListener);
					}
				}
			} catch (Exception e) {
				Logger.logError("ForgottenPasswordDialogFragment", "Failed to start forgotten password request", e);
				resetControls();
			}
		}
	}

	/**
	 * Paired with resetControls, which undoes each of these steps apart from the hidden keyboard
	 * and message.
	 */
	private void startRequest() {
		requestInFlight = true;
		Utils.hideKeyboard(this);
		messageView.setVisibility(View.GONE);
		emailField.setEnabled(false);
		submitButton.showSpinner();
	}

	/**
	 * Reset controls to default state
	 */
	final void resetControls() {
		// Clearing the flag lets onClick accept the next tap, and the button label is set back to
		// its default text.
		requestInFlight = false;
		submitButton.restoreButton();
		submitButton.setEnabled(true);
		emailField.setEnabled(true);
		submitButton.setText(R.string.account_forgotten_password_button);
	}

	/**
	 * Shows an error message and resets the controls.
	 */
	private void showError(final int resId) {
		Logger.logMessage("ForgottenPasswordDialogFragment", "forgottenPasswordFailed failed!");
		// The message view stays visible until the next startRequest hides it.
		messageView.setText(resId);
		messageView.setVisibility(View.VISIBLE);
		resetControls();
	}
}

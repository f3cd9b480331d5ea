/*
 * Login dialog that reads an email and password, checks them locally and passes them as extras to
 * LoginService, which it starts. Results come back as local broadcasts to a LoginResultReceiver
 * registered in onCreateView and unregistered in onDestroy. That receiver calls back into
 * stopLoading, showError or sendResult. The loginInProgress flag, set by startLoading and cleared
 * by stopLoading, makes every button ignore clicks until a result arrives. The register and
 * forgotten-password links open those dialogs under this dialog's target fragment and then dismiss
 * this one.
 */
package com.alnolia.magreader.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.IntentRequestCode;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.service.LoginService;
import com.alnolia.magreader.slapi.ServerEnvironment;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.InputValidator;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

public class LoginDialogFragment extends MasterDialogFragment implements View.OnClickListener {

	private final static String TAG = "LoginDialogFragment";

	// UI elements
	private AlnoliaTextView messageView;
	private AlnoliaEditText emailField;
	private AlnoliaEditText passwordField;
	private AlnoliaSpinnerButton loginButton;
	private AlnoliaTextView registerOpenView;
	private AlnoliaTextView forgottenPasswordView;
	/**
	 * Created once per fragment with a reference back to it, so the receiver can call the
	 * package-private stopLoading and showError.
	 */
	private final LoginResultReceiver loginResultReceiver = new LoginResultReceiver(this);
	/**
	 * While true, onClick ignores the login, register and forgotten-password views, so a second
	 * request cannot start before the first one's broadcast arrives.
	 */
	private boolean loginInProgress = false;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dialog_login, container);
		emailField = (AlnoliaEditText) rootView.findViewById(R.id.login_email);
		passwordField = (AlnoliaEditText) rootView.findViewById(R.id.login_password);
		registerOpenView = (AlnoliaTextView) rootView.findViewById(R.id.login_register_open);
		registerOpenView.setOnClickListener(this);
		loginButton = (AlnoliaSpinnerButton) rootView.findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		forgottenPasswordView = (AlnoliaTextView) rootView.findViewById(R.id.login_register_forgotten);
		forgottenPasswordView.setOnClickListener(this);
		messageView = (AlnoliaTextView) rootView.findViewById(R.id.login_message);
		messageView.setVisibility(View.GONE);
		// The fields are first filled from the environment's configured credentials; a stored
		// person with an email then overrides the email and blanks the password.
		emailField.setText(AppConstants.environment.username);
		passwordField.setText(AppConstants.environment.password);
		Person currentPerson = PersonManager.getPerson();
		if (currentPerson != null && currentPerson.email != null) {
			emailField.setText(currentPerson.email);
			passwordField.setText("");
		}

		// Results arrive as local broadcasts with this action; the receiver stays registered until
		// onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginResultReceiver, new IntentFilter("com.alnolia.magreader.SERVICE_LOGIN"));
		MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_screen, R.string.ga_action_screen_login_view, 0);
		return rootView;
	}


	/**
	 * Null views are ignored. The listener is installed before requestFocus, so the focus gained
	 * by this very request already posts the keyboard-show task.
	 */
	private void focusOnView(final View view) {
		if (view == null) {
			return;
		}
		view.setOnFocusChangeListener(new LoginFocusListener(this));
		view.requestFocus();
	}


	@Override public void onResume() {
		super.onResume();
		// The null check covers a resume before onCreateView has bound the views. When the email
		// field is empty it gets focus; when it is prefilled, for example from the stored person,
		// the password field gets focus.
		if (emailField != null) {
			if (TextUtils.isEmpty(emailField.getText())) {
				focusOnView(emailField);
			} else {
				focusOnView(passwordField);
			}
		}
	}


	@Override public void onDestroy() {
		Logger.logMessage(TAG, "**** onDestroy");
		stopLoading();
		try {
			// Any exception from unregistering is swallowed so that super.onDestroy still runs.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginResultReceiver);
		} catch (Exception exception) {
		}
		super.onDestroy();
	}


	@Override public void onCancel(DialogInterface dialogInterface) {
		Logger.logMessage(TAG, "**** onCancel " + dialogInterface);
		// sendResult reports the cancelled code to the target and also dismisses the dialog.
		sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGIN_CANCELLED.getCode());
	}


	/**
	 * Start a new login attempt, or open the register or forgotten password dialog
	 */
	@Override public void onClick(View v) {
		int resourceId = v.getId();

		if (resourceId == R.id.login_button && !loginInProgress) {
			try {
				MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_click, R.string.ga_action_click_login, 0);
				FragmentActivity activity = getActivity();
				String email = emailField.getText().toString().trim();
				String password = passwordField.getText().toString().trim();
				// Both backgrounds are reset before validating, so a highlight left by an earlier
				// failed attempt is cleared; validateEmail is given the highlight drawable for the
				// email field.
				emailField.setBackgroundResource(R.drawable.shape_edittext);
				passwordField.setBackgroundResource(R.drawable.shape_edittext);
				// In the UAT environment the email format check is skipped. The password must be
				// longer than three characters after trimming, so "abc" is rejected and "abcd"
				// passes.
				if (!AppConstants.environment.equals(ServerEnvironment.UAT) && !InputValidator.validateEmail(email, emailField, R.drawable.shape_edittext_highlight)) {
					showError(R.string.account_invalid_email);
				} else if (password.length() <= 3) {
					showError(R.string.account_invalid_password);
				} else {
					// Loading starts before the service, so loginInProgress already blocks further
					// clicks while the request runs.
					startLoading();
					Intent intent = new Intent(activity, LoginService.class);
					intent.putExtra("email", email);
					intent.putExtra("password", password);
					activity.startService(intent);
				}
			} catch (Exception exception) {
				// Any failure while starting the login is logged, and the loading state is undone
				// so the form becomes usable again.
				Logger.logError(TAG, "Failed to start login", exception);
				stopLoading();
			}
		} else if (resourceId == R.id.login_register_open && !loginInProgress) {
			RegisterDialogFragment registerDialogFragment = (RegisterDialogFragment) Fragment.instantiate(getActivity(), RegisterDialogFragment.class.getName());
			// The register dialog takes over this dialog's target fragment with request code 106,
			// so its results go to the same receiver of results before this dialog is dismissed.
			registerDialogFragment.setTargetFragment(getTargetFragment(), 106);
			registerDialogFragment.show(getFragmentManager(), registerDialogFragment.getSimpleClassName());
			this.dismiss();
		} else if (resourceId == R.id.login_register_forgotten && !loginInProgress) {
			ForgottenPasswordDialog dialog = new ForgottenPasswordDialog();
			Bundle args = new Bundle();
			// The email as typed, untrimmed, is passed on so the forgotten-password dialog can
			// prefill it.
			args.putString("email", emailField.getText().toString());
			dialog.setArguments(args);
			// The forgotten-password dialog also inherits this dialog's target fragment before
			// this dialog is dismissed.
			dialog.setTargetFragment(getTargetFragment(), IntentRequestCode.INTENT_REQUEST_FORGOTTEN_PASSWORD.getCode());
			dialog.show(getFragmentManager(), dialog.getSimpleClassName());
			this.dismissAllowingStateLoss();
		}
	}


	/**
	 * Show that a login is in progress; spinny wheel-thing on the button etc.
	 */
	private void startLoading() {
		// The guard makes repeated calls no-ops, so the keyboard hiding and spinner setup happen
		// once per attempt.
		if (!loginInProgress) {
			loginInProgress = true;
			Utils.hideKeyboard(this);
			messageView.setVisibility(View.GONE);
			setFieldsEnabled(false);
			loginButton.showSpinner();
		}
	}


	/**
	 * Remove the login-in-progress indicators from the UI
	 */
	/* package */final void stopLoading() {
		// When no login is running this does nothing. That makes the calls from onDestroy and
		// showError, and the second call after the receiver has already stopped loading, harmless.
		if (loginInProgress) {
			loginInProgress = false;
			setFieldsEnabled(true);
			loginButton.restoreButton();
			loginButton.setEnabled(true);
			loginButton.setText(R.string.account_login);
		}
	}


	/**
	 * Set all fields to the same state
	 */
	private void setFieldsEnabled(boolean enabled) {
		emailField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
	}


	/**
	 * Display an error message and reset login related fields etc.
	 */
	/* package */void showError(int errorStringId) {
		// Called from onClick on validation failures and from LoginResultReceiver on failed
		// logins. The message stays visible until startLoading hides it on the next attempt.
		Logger.logMessage(TAG, "Login failed!");
		MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_event, R.string.ga_action_event_login_failed, 0);
		messageView.setText(errorStringId);
		messageView.setVisibility(View.VISIBLE);
		stopLoading();
	}
}

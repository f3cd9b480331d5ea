package com.alnolia.magreader.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.util.Logger;

public abstract class MasterDialogFragment extends DialogFragment {

	private final static String TAG = "MasterDialogFragment";

	/** {@link MasterFragmentActivity} which called this dialog */
	private MasterFragmentActivity targetActivity;

	/** Request code passed in to this dialog */
	private int requestCode;


	@Override public void onCreate(Bundle savedInstanceState) {
		Logger.logMessage(TAG, "**** onCreate");
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so the target and request code are kept.
		setRetainInstance(true);
	}


	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After a configuration change the retained instance is attached to the new activity.
		if (targetActivity != null && activity instanceof MasterFragmentActivity) {
			targetActivity = (MasterFragmentActivity) activity;
		}
	}


	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.logMessage(TAG, "**** onCreateDialog");
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature has to be requested before content is set, which is why this happens
		// here.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Back cancels the dialog; touching outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}


	/**
	 * Pass the details of the Activity from which this Dialog was called to allow it to receive results from the Dialog.
	 */
	public void setTarget(MasterFragmentActivity activity, int requestCode) {
		// Used only when no target fragment is set.
		this.requestCode = requestCode;
		this.targetActivity = activity;
	}


	/**
	 * Send a result back to the calling Activity or Fragment.
	 */
	protected void sendResult(Intent intent, int resultCode) {
		// A target fragment takes precedence over the activity; with neither, the result is
		// dropped.
		Fragment targetFragment = getTargetFragment();
		if (targetFragment != null) {
			Logger.logMessage(TAG, "Sending result " + resultCode + " to fragment with intent " + intent);
			// The fragment receives its own target request code, not the one given to setTarget.
			targetFragment.onActivityResult(getTargetRequestCode(), resultCode, intent);
		} else if (targetActivity != null) {
			Logger.logMessage(TAG, "Sending result " + resultCode + " to activity with intent " + intent);
			targetActivity.onActivityResult(requestCode, resultCode, intent);
		}
		// The dialog is dismissed whether or not a receiver was found.
		dismiss();
	}


	public String getSimpleClassName() {
		return this.getClass().getSimpleName();
	}
}

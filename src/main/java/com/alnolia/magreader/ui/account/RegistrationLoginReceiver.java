/*
 * Receives the login service's broadcast after registration and always unlocks the form. It counts
 * as success only when the "success" extra is true and PersonManager reports a logged-in user. On
 * success it stores the opt-in choice and sends INTENT_RESULT_LOGIN_OK; otherwise it shows the
 * login-failed message.
 */
package com.alnolia.magreader.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolia.magreader.R;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;

class RegistrationLoginReceiver extends BroadcastReceiver
{
    final RegisterDialogFragment fragment;

    RegistrationLoginReceiver(RegisterDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra defaults to false, so it counts as a failure.
        boolean success = intent.getBooleanExtra("success", false);
        fragment.finishRegistration();
        if (success && PersonManager.isLoggedIn())
        {
            PrefManager.putBoolean(context, PrefKey.EMAIL_OPTIN, fragment.optinCheckBox.isChecked());
            Intent data = new Intent();
            fragment.sendResult(data, IntentResultCode.INTENT_RESULT_LOGIN_OK.getCode());
        }
        else
        {
            fragment.showErrorResource(R.string.account_register_login_failed);
        }
    }
}

/*
 * Handles one registration reply on the UI thread. On a completed request it reads the user id,
 * logs a new-user event with that id as the value, and starts LoginService with the email and
 * password from the form. The form stays locked until RegistrationLoginReceiver gets the login
 * result. On a failure it unlocks the form and shows an error. A "Conflict" message selects the
 * account-exists text. Either way the fragment's listener reference is cleared.
 */
package com.alnolia.magreader.ui.account;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.service.LoginService;
import com.alnolia.sharedlib.SharedAPIListener.NotificationEvent;

class RegisterResultRunnable implements Runnable
{
    final RegisterApiListener listener;
    final int eventType;
    final String message;
    final FragmentActivity activity;

    RegisterResultRunnable(RegisterApiListener listener, int eventType, String message, FragmentActivity activity)
    {
        this.listener =listener;
        this.eventType = eventType;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == eventType)
        {
            long uid = listener.fragment.parseUserId(message);
            MagReaderApplication.sendEventValueByResId(listener.fragment.getActivity(), R.string.ga_category_event,
                    R.string.ga_action_event_new_user, uid);
            // The fields are read now, not at submit time. They still hold the submitted values
            // because the request disabled them.
            String emailStr = listener.fragment.emailField.getText().toString();
            String passwordStr = listener.fragment.passwordField.getText().toString();
            Intent intent = new Intent(activity, LoginService.class);
            intent.putExtra("email", emailStr);
            intent.putExtra("password", passwordStr);
            activity.startService(intent);
        }
        else
        {
            String str = listener.fragment.parseMessage(message);
            listener.fragment.finishRegistration();

            String defaultError = listener.fragment.getString(R.string.account_register_failed);
            String error;
            // parseMessage never returns null, so this equals call cannot throw.
            if (str.equals("Conflict"))
                error = listener.fragment.getString(R.string.account_register_failed_exists);
            else
                error = defaultError;
            listener.fragment.showError(error);
        }
        listener.fragment.registrationListener = null;
    }
}

/*
 * Collects the new account's details, validates them when the register button is pressed, and
 * sends them as JSON to APIAdapter.registerNewPerson with a fresh RegisterApiListener. The reply
 * reaches RegisterResultRunnable on the UI thread. On success it starts LoginService with the
 * entered email and password. The service's login broadcast is caught by
 * RegistrationLoginReceiver, registered in onCreateView and unregistered in w(), which reports the
 * result through sendResult. The registering flag runs from beginRegistration to
 * finishRegistration; while it is set, the button is ignored and the form stays disabled, and
 * every outcome path clears it.
 */
package com.alnolia.magreader.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.InputValidator;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;
import com.alnolia.sharedlib.APIAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterDialogFragment extends MasterDialogFragment implements View.OnClickListener
{
    private ScrollView scrollView;
    private AlnoliaSpinnerButton registerButton;
    private AlnoliaEditText firstNameField;
    private AlnoliaEditText lastNameField;
    /**
     * Package-private so RegisterResultRunnable can read the submitted email and password when it
     * starts the login after the server accepts the account.
     */
    AlnoliaEditText emailField;
    AlnoliaEditText passwordField;
    private AlnoliaEditText passwordConfirmField;
    private AlnoliaEditText nectarCardField;

    private AlnoliaTextView conditionsTextView;
    private AlnoliaTextView optinTextView;
    private LinearLayout conditionsLayout;
    private CheckBox conditionsCheckBox;
    /**
     * Package-private because RegistrationLoginReceiver reads it to store the opt-in choice.
     */
    CheckBox optinCheckBox;

    private AlnoliaTextView messageView;

    /**
     * Volatile, so a write is seen by reads on any thread. It is true only between
     * beginRegistration and finishRegistration. onClick ignores the button while it is set, and
     * showError calls finishRegistration only when it is set.
     */
    private volatile boolean registering;
    /**
     * Listener for the request in flight; RegisterResultRunnable sets it back to null once the
     * reply is handled.
     */
    RegisterApiListener registrationListener;
    /**
     * Built with the fragment, registered for the login broadcast in onCreateView and unregistered
     * in w().
     */
    private final RegistrationLoginReceiver loginReceiver = new RegistrationLoginReceiver(this);


    /**
     * Returns the "id" of the reply, taken from inside a "payload" object when there is one. For
     * example, {"payload":{"id":42}} and {"id":42} both give 42. Null or empty text, unparsable
     * JSON, a non-numeric id or no id all give 0, because every exception is caught.
     */
    long parseUserId(String response)
    {
        long uid = 0;
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                JSONObject json = new JSONObject(response);
                if (json.has("payload")) json = json.getJSONObject("payload");
                if (json.has("id")) uid = json.getLong("id");
            }
            catch (Exception e)
            {
            }
        }
        return uid;
    }

    /**
     * Lets RegistrationLoginReceiver show a string resource through the same path as other errors.
     */
    void showErrorResource(int resId)
    {
        showError(getString(resId));
    }

    /**
     * Reads "message", from inside "data" when present; {"data":{"message":"Conflict"}} gives
     * "Conflict". Returns "" rather than null on empty input or any parse failure, so
     * RegisterResultRunnable can call equals on the result directly.
     */
    String parseMessage(String response)
    {
        String msg = "";
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                JSONObject json = new JSONObject(response);
                if (json.has("data"))
                    json = json.getJSONObject("data");
                if (json.has("message"))
                    msg = json.getString("message");
            }
            catch (Exception e)
            {
            }
        }
        return msg;
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_dialog_register, container);

        scrollView = (ScrollView) root.findViewById(R.id.register_scrollview);
        firstNameField = (AlnoliaEditText) root.findViewById(R.id.register_firstname);
        lastNameField = (AlnoliaEditText) root.findViewById(R.id.register_lastname);
        emailField = (AlnoliaEditText) root.findViewById(R.id.register_email);
        passwordField = (AlnoliaEditText) root.findViewById(R.id.register_password);
        passwordConfirmField = (AlnoliaEditText) root.findViewById(R.id.register_password_confirm);
        nectarCardField = (AlnoliaEditText) root.findViewById(R.id.register_nectar_card);

        Resources res = getResources();

        // The format string takes the terms and privacy URLs as its two arguments. onClick sends
        // the same two URLs as the "agreed" array, so they must change in both places together.
        String textConditions = res.getString(R.string.account_conditions,
                "http://www.bookstore.example/terms-and-conditions",
                "http://www.bookstore.example/privacy-policy");
        String textOptin = res.getString(R.string.account_optin);
        conditionsLayout = (LinearLayout) root.findViewById(R.id.register_layout_conditions);
        conditionsCheckBox = (CheckBox) root.findViewById(R.id.register_checkbox_conditions);
        conditionsTextView = (AlnoliaTextView) root.findViewById(R.id.register_checkbox_conditions_text);
        // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps.
        conditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        conditionsTextView.setText(Html.fromHtml(textConditions));

        optinCheckBox = (CheckBox) root.findViewById(R.id.register_checkbox_optin);
        optinTextView = (AlnoliaTextView) root.findViewById(R.id.register_checkbox_optin_text);
        optinTextView.setText(Html.fromHtml(textOptin));

        registerButton = (AlnoliaSpinnerButton) root.findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);

        messageView = (AlnoliaTextView) root.findViewById(R.id.register_message);
        // Hidden until showError fills it.
        messageView.setVisibility(View.GONE);

        firstNameField.requestFocus();

        // Listens for the login service's result action. Without this registration the form would
        // stay disabled after a successful sign-up.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver,
                new IntentFilter("com.alnolia.magreader.SERVICE_LOGIN"));
        return root;
    }

    /**
     * Re-enables the form, then unregisters the receiver. Any exception from unregistering is
     * swallowed so super.w() still runs.
     */
    @Override
    public void w()
    {
        finishRegistration();
        try
        {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
        }
        catch (Exception e)
        {
        }
        super.w();
    }

    /**
     * Reports INTENT_RESULT_LOGIN_CANCELLED to the caller with an empty Intent.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        Intent data = new Intent();
        sendResult(data, IntentResultCode.INTENT_RESULT_LOGIN_CANCELLED.getCode());
    }

    @Override
    public void onClick(View view)
    {
        // The registering check stops a second request while one is running.
        if (view.getId() == R.id.register_button && !registering)
        {
            String firstNameStr = Utils.capitalizeWords(firstNameField.getText());
            String lastNameStr = Utils.capitalizeWords(lastNameField.getText());
            String emailStr = emailField.getText().toString().trim();
            String passwordStr = passwordField.getText().toString();
            String passwordConfirmStr = passwordConfirmField.getText().toString();
            // Spaces are stripped from the card number, so "1234 5678" becomes "12345678" before
            // validation and sending.
            String nectarCardStr = nectarCardField.getText().toString().replace(" ",
                    "");

            String displayNameStr = firstNameStr + " " + lastNameStr;
            boolean conditionsChecked = conditionsCheckBox.isChecked();
            boolean optinChecked = optinCheckBox.isChecked();

            // Every highlight is cleared first, so after this pass only the field that fails is
            // marked.
            int highlightResId = R.drawable.shape_edittext_highlight;
            firstNameField.setBackgroundResource(R.drawable.shape_edittext);
            lastNameField.setBackgroundResource(R.drawable.shape_edittext);
            emailField.setBackgroundResource(R.drawable.shape_edittext);
            passwordField.setBackgroundResource(R.drawable.shape_edittext);
            passwordConfirmField.setBackgroundResource(R.drawable.shape_edittext);
            nectarCardField.setBackgroundResource(R.drawable.shape_edittext);
            conditionsLayout.setBackgroundResource(0);

            firstNameField.setText(firstNameStr);
            lastNameField.setText(lastNameStr);

            // Checks run in a fixed order and stop at the first failure, so at most one reason is
            // shown. The card number is checked first, and only if it is not empty. Empty names
            // and email get the generic empty-field message before any format check. The password
            // has no separate empty check. The InputValidator calls receive the field and the
            // highlight drawable, while the mismatch and conditions branches set their highlights
            // here.
            String reason = null;
            if (nectarCardStr.length() > 0 &&
                    !InputValidator.validateLoyaltyCardNumber(nectarCardStr, nectarCardField, highlightResId))
                reason = getString(R.string.account_invalid_nectar_card);
            else if (TextUtils.isEmpty(firstNameStr))
                reason = getString(R.string.account_invalid_field_empty);
            else if (!InputValidator.validateName(firstNameStr, firstNameField, highlightResId))
                reason = getString(R.string.account_invalid_firstname);
            else if (TextUtils.isEmpty(lastNameStr))
                reason = getString(R.string.account_invalid_field_empty);
            else if (!InputValidator.validateName(lastNameStr, lastNameField, highlightResId))
                reason = getString(R.string.account_invalid_lastname);
            else if (TextUtils.isEmpty(emailStr))
                reason = getString(R.string.account_invalid_field_empty);
            else if (!InputValidator.validateEmail(emailStr, emailField, highlightResId))
                reason = getString(R.string.account_invalid_email);
            else if (!InputValidator.validatePassword(passwordStr, passwordField, highlightResId))
                reason = getString(R.string.account_invalid_password);
            else if (!passwordStr.equals(passwordConfirmStr))
            {
                passwordField.setBackgroundResource(highlightResId);
                passwordConfirmField.setBackgroundResource(highlightResId);
                reason = getString(R.string.account_invalid_passwordmatch);
            }
            else if (!conditionsChecked)
            {
                conditionsLayout.setBackgroundResource(R.drawable.shape_highlight);
                reason = getString(R.string.account_invalid_conditions);
            }

            if (reason != null)
            {
                showError(reason);
            }
            else
            {
                // Logs a register click event with value 0 before the request starts.
                MagReaderApplication.sendEventValueByResId(getActivity(), R.string.ga_category_click,
                        R.string.ga_action_click_register, 0);

                // The form is locked before the JSON is built, so the catch below can undo it with
                // finishRegistration.
                beginRegistration();
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("first_name", firstNameStr);
                    json.put("last_name", lastNameStr);
                    json.put("display_name", displayNameStr);
                    json.put("email", emailStr);
                    json.put("password", passwordStr);

                    // The "agreed" array carries the same two URLs shown in the conditions text.
                    JSONArray conds = new JSONArray();
                    conds.put("http://www.bookstore.example/terms-and-conditions");
                    conds.put("http://www.bookstore.example/privacy-policy");
                    json.put("agreed", conds);

                    json.put("email_opt_in", optinChecked);
                    json.put("registration_source", "Android App");
                    json.put("interface_language", "en");
                    // The card number key is left out entirely when no number was entered.
                    if (nectarCardStr.length() > 0) json.put("nectar_card_number", nectarCardStr);

                    String userJson = json.toString();
                    APIAdapter adapter = MagReaderApplication.getApiAdapter();
                    // A new listener is made for each request and kept in registrationListener
                    // until the reply is handled.
                    registrationListener = new RegisterApiListener(this);
                    adapter.registerNewPerson(userJson, false, registrationListener);
                }
                catch (Exception e)
                {
                    // Any exception while building or sending is logged, and the form is unlocked
                    // without showing a message.
                    Logger.logError("RegisterDialogFragment", "Failed to start registration", e);
                    finishRegistration();
                }
            }
        }
    }

    /**
     * Hides the keyboard and any earlier message, shows the button spinner and disables the inputs
     * for the length of the request.
     */
    private void beginRegistration()
    {
        registering = true;
        Utils.hideKeyboard(this);
        messageView.setVisibility(View.GONE);
        registerButton.showSpinner();
        setFieldsEnabled(false);
    }

    /**
     * Unlocks the form. It is called from RegisterResultRunnable, RegistrationLoginReceiver, w(),
     * showError and the send-failure path.
     */
    final void finishRegistration()
    {
        registering = false;
        registerButton.stopSpinner();
        setFieldsEnabled(true);
    }

    /**
     * Toggles the name, email and both password fields and the opt-in box.
     */
    private void setFieldsEnabled(boolean status)
    {
        firstNameField.setEnabled(status);
        lastNameField.setEnabled(status);
        emailField.setEnabled(status);
        passwordField.setEnabled(status);
        passwordConfirmField.setEnabled(status);
        optinCheckBox.setEnabled(status);
    }

    /**
     * Used for both validation and server errors. It scrolls the form to its top, shows the text,
     * and ends the registration state only if a request was running.
     */
    void showError(String error)
    {
        Logger.logMessage("RegisterDialogFragment", "Registration failed!");
        scrollView.smoothScrollTo(0, 0);
        messageView.setText(error);
        messageView.setVisibility(View.VISIBLE);
        if (registering) finishRegistration();
    }
}

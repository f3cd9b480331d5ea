/*
 * Shows the purchase dialog for one or more SKUs. It reads the title and SKUs, registers receivers
 * for the init and checkout service results, builds the form with its inputs disabled and starts
 * FulfilmentInitService. InitResultReceiver then calls updateEdition, which fills the payment
 * spinner and re-enables the inputs, and onItemSelected switches the form between new card, saved
 * card, points and free download. Pressing buy builds a PaymentRequest, checks it for the chosen
 * option and sends it to FulfilmentCheckoutService. The purchasing flag and errorMessage are
 * shared with the receivers and the MagazineBundle handler, and outcomes reach the caller through
 * finishWithResult or onCancel.
 */
package com.alnolia.magreader.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.holders.MagazineBundle;
import com.alnolia.magreader.helpers.FeatureFlags;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.model.PaymentOptions;
import com.alnolia.magreader.model.PaymentRequest;
import com.alnolia.magreader.model.RecurringCardDetail;
import com.alnolia.magreader.service.FulfilmentCheckoutService;
import com.alnolia.magreader.service.FulfilmentInitService;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.DateManager;
import com.alnolia.magreader.util.InputValidator;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as its own key, click and option-selection listener; c() attaches these listeners to the
 * dialog, the buy button and the payment spinner.
 */
public class FulfilmentDialogFragment extends MasterDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String LOG_TAG = "FulfilmentDialogFragment";
    private static final String BUY_URL = "http://www.ebookstore.example/terms-of-sale";

    /**
     * Holds the details text from the latest init or checkout result; both receivers write it
     * directly, and it is passed on to finishWithResult.
     */
    String errorMessage;
    /**
     * True while the form waits on a service: from dialog creation until updateEdition, and again
     * during checkout. enableInputs and finishWithResult clear it; onClick ignores buy while it is
     * set, and the MagazineBundle handler acts only while it is set.
     */
    private boolean purchasing;
    private String title;
    private ArrayList<String> skus;
    /**
     * Points price for the points option; it is 0 when the argument is absent, which keeps that
     * option out of the list.
     */
    private long nectarPoints;
    private String paymentContext;

    /**
     * Payment options from the init result; null until updateEdition runs, which keeps onClick
     * from building a request before then.
     */
    private PaymentOptions editionPrice;
    /**
     * Saved cards from the init result; spinner position i is used as index i, which holds because
     * their labels are added to the adapter first.
     */
    ArrayList<RecurringCardDetail> savedCards;

    private AlnoliaTextView titleView;
    private AlnoliaTextView priceView;
    private AlnoliaTextView termsView;
    private AlnoliaTextView messageView;
    private AlnoliaTextView cvv2DescriptionView;
    private ScrollView scrollView;
    private AlnoliaEditText holderNameInput;
    private AlnoliaEditText cardNumberInput;
    private AlnoliaEditText newCvv2Input;
    private AlnoliaEditText savedCvv2Input;
    private CheckBox saveCardCheckBox;
    private AlnoliaSpinnerButton buyButton;
    private LinearLayout expiryLayout;
    private LinearLayout newCardLayout;

    private Spinner paymentOptionsSpinner;
    private SpinnerFocusListener paymentOptionsFocusListener;

    private Spinner expiryMonthSpinner;
    private Spinner expiryYearSpinner;

    private ArrayAdapter<CharSequence> paymentOptionsAdapter;
    private ArrayAdapter<CharSequence> monthAdapter;
    private ArrayAdapter<CharSequence> yearAdapter;

    /**
     * Null until an option is selected, and onCancel treats null the same as PAY.
     */
    private PaymentMode paymentMode;

    /**
     * Both receivers are created with the fragment, so they exist before registration and can
     * still be unregistered in w().
     */
    private InitResultReceiver initReceiver = new InitResultReceiver(this);
    private CheckoutResultReceiver checkoutReceiver = new CheckoutResultReceiver(this);

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Pairs with the unregister(this) call in d(), so keep the two in step or onEventMainThread keeps
        // firing after the dialog is gone.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void d() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.d();
    }

    /**
     * Finishes with success, status 200 and the current errorMessage when a MagazineBundle event
     * arrives during a purchase, unless the flag disables it; CheckoutResultReceiver's success
     * path does not finish the dialog itself.
     */
    public void onEventMainThread(MagazineBundle bundle) {
        if (purchasing && !FeatureFlags.purchaseConfirmationDisabled) {
            finishWithResult(true, 200, errorMessage);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        try {
            // The arguments supply the title, the SKU list, the points price (default 0) and an
            // optional payment context; a null context only logs a warning.
            Bundle bundle = i();
            title = bundle.getString("title");
            skus = bundle.getStringArrayList("sku");
            nectarPoints = bundle.getLong("nectar_points_purchase", 0L);
            paymentContext = bundle.getString("payment_context");

            // A missing title or a null or empty SKU list, like any exception while reading, calls
            // b() and returns before any receiver is registered.
            if ((skus == null) || (skus.size() == 0) || TextUtils.isEmpty(title)) {
                Logger.logError(LOG_TAG, "Failed to launch purchase dialog - no product", new Exception());
                Logger.logBundle(bundle);
                b();
                return;
            }

            if (paymentContext == null) {
                Logger.logMessage(LOG_TAG, "WARNING! No payment context set");
            }
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "Failed to launch purchase dialog", e);
            b();
            return;
        }

        b(true);

        // Registers each receiver with a filter whose action must match the action of the matching
        // service's result; w() unregisters both.
        android.support.v4.a.m bm = android.support.v4.a.m.a(l());

        IntentFilter initFilter = new IntentFilter("com.alnolia.magreader.service.SERVICE_FULFILMENT_INIT");
        bm.a(initReceiver, initFilter);

        IntentFilter checkoutFilter = new IntentFilter("com.alnolia.magreader.service.SERVICE_FULFILMENT_CHECKOUT");
        bm.a(checkoutReceiver, checkoutFilter);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog c(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(l());
        LayoutInflater inflater = l().getLayoutInflater();

        // Inflated with a null parent because the view is handed to the builder below, which is
        // why the lint warning is suppressed.
        View view = inflater.inflate(R.layout.fragment_dialog_fulfilment, null);

        scrollView = (ScrollView) view.findViewById(R.id.buydialog_scroll_layout);
        titleView = (AlnoliaTextView) view.findViewById(R.id.buydialog_title);
        priceView = (AlnoliaTextView) view.findViewById(R.id.buydialog_price);
        buyButton = (AlnoliaSpinnerButton) view.findViewById(R.id.buydialog_buy_button);
        buyButton.setOnClickListener(this);

        newCardLayout = (LinearLayout) view.findViewById(R.id.buydialog_new_card);
        cardNumberInput = (AlnoliaEditText) view.findViewById(R.id.buydialog_cardnumber);
        holderNameInput = (AlnoliaEditText) view.findViewById(R.id.buydialog_holder);
        newCvv2Input = (AlnoliaEditText) view.findViewById(R.id.buydialog_new_cv2);
        saveCardCheckBox = (CheckBox) view.findViewById(R.id.buydialog_checkbox_save);
        expiryLayout = (LinearLayout) view.findViewById(R.id.buydialog_expiry_layout);

        cvv2DescriptionView = (AlnoliaTextView) view.findViewById(R.id.buydialog_cv2_desc);

        expiryMonthSpinner = (Spinner) view.findViewById(R.id.buydialog_expiry_month);
        monthAdapter = ArrayAdapter.createFromResource(l(), R.array.months_array, R.layout.item_dropdown_without_arrow);
        monthAdapter.setDropDownViewResource(R.layout.item_dropdown_list);
        expiryMonthSpinner.setAdapter(monthAdapter);
        expiryMonthSpinner.setFocusable(true);
        expiryMonthSpinner.setFocusableInTouchMode(true);
        // The expiry spinners are built with auto-open on, so each focus gain opens their list.
        expiryMonthSpinner.setOnFocusChangeListener(new SpinnerFocusListener(this, true));

        expiryYearSpinner = (Spinner) view.findViewById(R.id.buydialog_expiry_year);
        yearAdapter = ArrayAdapter.createFromResource(l(), R.array.years_array, R.layout.item_dropdown_without_arrow);
        yearAdapter.setDropDownViewResource(R.layout.item_dropdown_list);
        expiryYearSpinner.setAdapter(yearAdapter);
        expiryYearSpinner.setFocusable(true);
        expiryYearSpinner.setFocusableInTouchMode(true);
        expiryYearSpinner.setOnFocusChangeListener(new SpinnerFocusListener(this, true));

        paymentOptionsSpinner = (Spinner) view.findViewById(R.id.buydialog_payment_options);
        paymentOptionsAdapter = new ArrayAdapter<>(l(), R.layout.item_dropdown_with_arrow);
        paymentOptionsAdapter.setDropDownViewResource(R.layout.item_dropdown_list);

        // The payment options list only opens on focus from the second focus gain onwards
        paymentOptionsFocusListener = new SpinnerFocusListener(this, false);

        paymentOptionsSpinner.setFocusable(true);
        paymentOptionsSpinner.setFocusableInTouchMode(true);
        paymentOptionsSpinner.setAdapter(paymentOptionsAdapter);
        // Selecting an option calls onItemSelected, which reshapes the form for that option.
        paymentOptionsSpinner.setOnItemSelectedListener(this);
        paymentOptionsSpinner.setOnFocusChangeListener(paymentOptionsFocusListener);

        termsView = (AlnoliaTextView) view.findViewById(R.id.buydialog_termsofsale);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        // The terms text is a string resource filled with the pay-now label and the terms address,
        // then rendered as HTML so LinkMovementMethod makes its link clickable; it stays hidden
        // until a paid option is selected.
        String textTerms = m().getString(R.string.dialog_payment_terms, a(R.string.dialog_pay_now), BUY_URL);
        termsView.setText(Html.fromHtml(textTerms));
        termsView.setVisibility(View.GONE);

        savedCvv2Input = (AlnoliaEditText) view.findViewById(R.id.buydialog_saved_cv2);

        messageView = (AlnoliaTextView) view.findViewById(R.id.buydialog_message);

        titleView.setText(title);
        // Inputs start disabled, with purchasing set, until the init result reaches updateEdition.
        disableInputs();

        builder.setView(view).setTitle(null).setCancelable(true);

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        // Touching outside does not cancel, so closing goes through the back key, onKey and
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);

        // Requests payment options for the SKUs and title; the result comes back to
        // InitResultReceiver, which calls updateEdition or finishWithResult.
        Intent initService = new Intent(l().getApplicationContext(), FulfilmentInitService.class);
        initService.putStringArrayListExtra("sku", skus);
        initService.putExtra("title", title);
        l().startService(initService);

        return dialog;
    }

    @Override
    public void w() {

        // Unregisters both receivers before calling super.w(), ignoring any exception so super.w()
        // still runs.
        try {
            android.support.v4.a.m bm = android.support.v4.a.m.a(l());

            if (initReceiver != null) {
                bm.a(initReceiver);
            }

            if (checkoutReceiver != null) {
                bm.a(checkoutReceiver);
            }
        } catch (Exception e) {
            // Failures while unregistering are ignored
        }

        super.w();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // In APPLY mode the cancel is ignored. Otherwise it is reported as
        // INTENT_RESULT_BUY_CANCELLED, through j() when it is non-null or else through
        // l().setResult, with a click event naming the first SKU.
        if (paymentMode != PaymentMode.APPLY) {
            android.support.v4.app.m targetManager = j();
            if (targetManager != null) {
                MagReaderApplication.sendEventByResId(l(), R.string.ga_category_click, R.string.ga_action_click_edition_pay_now_closed, skus.get(0));
                targetManager.a(k(), IntentResultCode.INTENT_RESULT_BUY_CANCELLED.getCode(), null);
            } else {
                MagReaderApplication.sendEventByResId(l(), R.string.ga_category_click, R.string.ga_action_click_reader_pay_now_closed, skus.get(0));
                l().setResult(IntentResultCode.INTENT_RESULT_BUY_CANCELLED.getCode());
            }
            super.onCancel(dialog);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true only for the back key in APPLY mode; any other key returns false and is
        // left to the dialog's default handling.
        boolean handled = false;

        // This is a back button event from the hardware
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (paymentMode == PaymentMode.APPLY)) {
            // Set the spinner to the first position and reset the focus listener
            paymentOptionsFocusListener.reset();
            // Resetting the listener first makes the next focus gain on the options spinner count
            // as the first one, so it does not open the list.
            paymentOptionsSpinner.setSelection(0);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The buy button does nothing until updateEdition has set editionPrice, and nothing while
        // a purchase is in progress.
        if ((id == R.id.buydialog_buy_button) && (editionPrice != null) && !purchasing) {
            messageView.setVisibility(View.GONE);
            clearHighlights();
            // Shared fields are copied from the init result; the chosen option then adds card
            // details, sets the points flag, or adds nothing.
            PaymentRequest payment = new PaymentRequest();

            payment.skuList = skus;
            payment.title = title;
            payment.amountValue = editionPrice.amountValue;
            payment.isNectar = false;
            payment.reference = editionPrice.reference;
            payment.recurringContract = editionPrice.recurringContract;
            payment.shopperEmail = editionPrice.shopperEmail;
            payment.shopperReference = editionPrice.shopperReference;
            payment.skinCode = editionPrice.skinCode;
            payment.merchantReturnData = editionPrice.merchantReturnData;

            int index = paymentOptionsSpinner.getSelectedItemPosition();
            CharSequence csq = paymentOptionsAdapter.getItem(index);
            // The option is identified by a substring of its label, as in onItemSelected.
            String selected = csq.toString();
            Logger.logMessage(LOG_TAG, "selected=" + selected);
            if (selected.contains("New")) {
                payment.cardNumber = cardNumberInput.getText().toString();
                payment.cardHolder = Utils.capitalizeWords(holderNameInput.getText());
                payment.expiryMonth = monthAdapter.getItem(expiryMonthSpinner.getSelectedItemPosition()).toString();
                payment.expiryYear = yearAdapter.getItem(expiryYearSpinner.getSelectedItemPosition()).toString();
                payment.cv2 = newCvv2Input.getText().toString();

                // Writes the capitalised name back so the field shows exactly what will be sent.
                holderNameInput.setText(payment.cardHolder);

                // New-card checks run in order: number, name, expiry, CVV. The first failure shows
                // its message through showPurchaseFailure, which re-enables the inputs, and
                // returns without starting checkout.
                boolean validCardNumber = InputValidator.validateCardNumber(payment.cardNumber, cardNumberInput, R.drawable.shape_edittext_highlight);
                if (!validCardNumber) {
                    showErrorResource(R.string.dialog_invalid_number);
                    return;
                }
                boolean validName = InputValidator.validateName(payment.cardHolder, holderNameInput, R.drawable.shape_edittext_highlight);
                if (!validName) {
                    showErrorResource(R.string.dialog_invalid_name);
                    return;
                }
                long nowTS = DateManager.getNowAsTimestamp();
                // Builds the expiry from the selected year and month with the day fixed at 31 and
                // compares it with now; an earlier result highlights the expiry row.
                String expiryDateString = payment.expiryYear + "-" + payment.expiryMonth + "-31";
                Date expiryDate = DateManager.parseDateString(expiryDateString);
                long expiryTS = expiryDate.getTime();
                if (expiryTS < nowTS) {
                    expiryLayout.setBackgroundResource(R.drawable.shape_highlight);
                    showErrorResource(R.string.dialog_invalid_expirydate);
                    return;
                }
                if (!InputValidator.validateCvv(payment.cv2, newCvv2Input, R.drawable.shape_edittext_highlight)) {
                    showErrorResource(R.string.dialog_invalid_cv2);
                    return;
                }
            } else if (selected.contains("Nectar")) {
                // Points payments carry no card extras, because startCheckoutService skips them
                // when isNectar is set.
                payment.isNectar = true;
            } else if (selected.contains("Download")) {
                // Free download - no payment details to add
            } else {
                // Saved-card details are added only when the init result has a shopper reference,
                // a recurring contract and at least one saved card; otherwise the request is sent
                // without card data.
                if (payment.shopperReference != null && payment.recurringContract != null) {
                    if (savedCards != null && savedCards.size() > 0) {
                        // The spinner position maps straight into savedCards because updateEdition
                        // adds the saved card labels before any other option.
                        RecurringCardDetail card = savedCards.get(paymentOptionsSpinner.getSelectedItemPosition());
                        payment.cardNumber = card.cardNumber;
                        payment.cardHolder = card.holderName;
                        payment.expiryMonth = card.expiryMonth;
                        payment.expiryYear = card.expiryYear;
                        payment.cv2 = savedCvv2Input.getText().toString();
                        // An invalid saved-card CVV highlights and refocuses the field but shows
                        // no message text, and inputs stay enabled.
                        if (!InputValidator.validateCvv(payment.cv2, savedCvv2Input, R.drawable.shape_edittext_highlight)) {
                            savedCvv2Input.setBackgroundResource(R.drawable.shape_highlight);
                            focusWithFeedback(savedCvv2Input);
                            return;
                        }
                        payment.recurringDetailReference = card.recurringDetailReference;
                    }
                }
            }

            payment.dump();
            startCheckoutService(payment);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Reshapes the form by label substring, checking in order, so a label containing "New"
        // takes the new-card branch whatever else it contains. The points label built in
        // updateEdition always contains "Nectar". Every branch sets PAY.
        CharSequence csq = paymentOptionsAdapter.getItem(pos);
        String selected = csq.toString();
        Logger.logMessage(LOG_TAG, "**** onItemSelected index=" + pos + " item=" + selected + " id=" + id);

        clearHighlights();

        if (selected.contains("New")) {
            savedCvv2Input.setVisibility(View.GONE);
            cvv2DescriptionView.setVisibility(View.GONE);
            newCardLayout.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            termsView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            buyButton.setText(R.string.dialog_pay_now);

            paymentMode = PaymentMode.PAY;

            // The card number field takes focus while the keyboard is hidden from the spinner.
            cardNumberInput.requestFocus();
            Utils.hideKeyboard(this, paymentOptionsSpinner);
        } else if (selected.contains("Nectar")) {
            savedCvv2Input.setVisibility(View.GONE);
            cvv2DescriptionView.setVisibility(View.GONE);
            newCardLayout.setVisibility(View.GONE);
            // INVISIBLE hides the price but keeps its space in the layout, unlike GONE.
            priceView.setVisibility(View.INVISIBLE);
            termsView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            buyButton.setText(R.string.dialog_pay_now);

            paymentMode = PaymentMode.PAY;

            Utils.hideKeyboard(this, paymentOptionsSpinner);
        } else if (editionPrice.amountValue > 0) {
            // Saved payment card
            savedCvv2Input.setVisibility(View.VISIBLE);
            cvv2DescriptionView.setVisibility(View.VISIBLE);
            newCardLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            termsView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            buyButton.setText(R.string.dialog_pay_now);

            paymentMode = PaymentMode.PAY;

            // Focusing through focusWithFeedback makes the keyboard appear for the saved-card CVV
            // field.
            focusWithFeedback(savedCvv2Input);
        } else {
            // Free download: the CVV and terms are hidden and the button reads complete instead of
            // pay now.
            savedCvv2Input.setVisibility(View.INVISIBLE);
            cvv2DescriptionView.setVisibility(View.INVISIBLE);
            newCardLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            termsView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            buyButton.setText(R.string.dialog_complete);

            paymentMode = PaymentMode.PAY;

            Utils.hideKeyboard(this, paymentOptionsSpinner);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Turns a string resource into the failure message shown in the form.
     */
    private void showErrorResource(int resourceId) {
        showPurchaseFailure(a(resourceId));
    }

    private void showPurchaseFailure(String details) {
        Logger.logMessage(LOG_TAG, "Purchase failed!");
        // Scrolls to the bottom so the message is in view, shows the details as HTML, and
        // re-enables the inputs so the user can correct them and retry.
        scrollView.smoothScrollTo(0, scrollView.getHeight());
        Spanned html = Html.fromHtml(details);
        messageView.setText(html);
        messageView.setVisibility(View.VISIBLE);
        enableInputs();
    }


    private void clearHighlights() {
        cardNumberInput.setBackgroundResource(R.drawable.shape_edittext);
        holderNameInput.setBackgroundResource(R.drawable.shape_edittext);
        newCvv2Input.setBackgroundResource(R.drawable.shape_edittext);
        savedCvv2Input.setBackgroundResource(R.drawable.shape_edittext);
        // A resource of 0 removes the expiry row's background instead of setting a plain one.
        expiryLayout.setBackgroundResource(0);
    }

    private void disableInputs() {
        // Also sets purchasing, so the buy button is ignored while the inputs are off.
        purchasing = true;
        Utils.hideKeyboard(this, paymentOptionsSpinner);
        paymentOptionsSpinner.setEnabled(false);
        messageView.setVisibility(View.GONE);
        buyButton.showSpinner();
        cardNumberInput.setEnabled(false);
        holderNameInput.setEnabled(false);
        expiryMonthSpinner.setEnabled(false);
        expiryYearSpinner.setEnabled(false);
        newCvv2Input.setEnabled(false);
        savedCvv2Input.setEnabled(false);
        saveCardCheckBox.setEnabled(false);
    }

    private void enableInputs() {
        // Clears purchasing and turns the buy button back from its spinner state.
        purchasing = false;
        buyButton.restoreButton();
        paymentOptionsSpinner.setEnabled(true);
        cardNumberInput.setEnabled(true);
        holderNameInput.setEnabled(true);
        expiryMonthSpinner.setEnabled(true);
        expiryYearSpinner.setEnabled(true);
        newCvv2Input.setEnabled(true);
        savedCvv2Input.setEnabled(true);
        saveCardCheckBox.setEnabled(true);
    }

    /**
     * Called by InitResultReceiver with the init result. It sets editionPrice before filling the
     * adapter, so onItemSelected can read amountValue for any selection it triggers.
     */
    void updateEdition(PaymentOptions payment, boolean restricted) {
        editionPrice = payment;

        enableInputs();

        paymentOptionsAdapter.clear();

        // Paid editions list saved cards first, then the points option if allowed, then the
        // new-card entry; free editions list only the free download entry.
        if (payment.amountValue > 0) {
            // Does the user have a saved card?
            priceView.setText(AppConstants.poundSign + Utils.formatPence(editionPrice.amountValue));

            try {
                // If reading the saved cards fails, the error is logged and the points and
                // new-card options are still added.
                savedCards = editionPrice.getCards();
                if (savedCards != null) {
                    String[] cards = editionPrice.getCardLabels();
                    for (String card : cards) {
                        paymentOptionsAdapter.add(card);
                    }
                    // The stored default card index picks the selection, 0 when unset, and the CVV
                    // field takes focus.
                    int selected = PrefManager.getIntOrDefault(l(), PrefKey.CARD_DEFAULT, 0);
                    paymentOptionsSpinner.setSelection(selected);
                    focusWithFeedback(savedCvv2Input);
                }
            } catch (Exception ex) {
                Logger.logError(LOG_TAG, "Payment options saved cards failed", ex);
            }

            Person person = PersonManager.getPerson();
            if (person.isNectarLinked && (person.nectarBalance > 0L)) {
                // The points option appears only for a linked account with a positive balance and
                // a points price between 1 and that balance; for example, 500 points with 1200
                // available is offered, and 1500 is not.
                if ((nectarPoints > 0L) && (nectarPoints <= person.nectarBalance)) {
                    paymentOptionsAdapter.add(nectarPoints + " Nectar points (" + person.nectarBalance + " available)");
                }
            }

            paymentOptionsAdapter.add(a(R.string.dialog_new_card));
        } else {
            priceView.setText(R.string.edition_free);
            paymentOptionsAdapter.add(a(R.string.dialog_download_free));
        }

        // When restricted, the focus count is reset, so the next focus gain does not open the
        // list.
        if (restricted) {
            paymentOptionsFocusListener.reset();
        }

        paymentOptionsAdapter.notifyDataSetChanged();

        // Makes the spinner visible once it has options.
        if (paymentOptionsSpinner.getVisibility() != View.VISIBLE) {
            paymentOptionsSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs a FocusForwarder, replacing the view's existing focus listener, so the keyboard is
     * shown once the focus arrives; a null view is ignored.
     */
    private void focusWithFeedback(View view) {
        if (view != null) {
            // Show the keyboard when the view gains the focus
            view.setOnFocusChangeListener(new FocusForwarder(this));
            // Force the desired view to gain the focus
            view.requestFocus();
        }
    }

    private void startCheckoutService(PaymentRequest payment) {
        purchasing = true;
        disableInputs();

        // Sends a click event naming the first SKU before the request goes out.
        MagReaderApplication.sendEventByResId(l(), R.string.ga_category_click, R.string.ga_action_click_edition_pay_now, skus.get(0));

        Person user = PersonManager.getPerson();

        // When PersonManager returns no person, nothing is sent and the dialog finishes with false
        // and null details, which maps to the cancelled result.
        if (user != null) {
            Intent payIntent = new Intent(l().getApplicationContext(), FulfilmentCheckoutService.class);
            payIntent.putStringArrayListExtra("sku", payment.skuList);
            payIntent.putExtra("title", payment.title);
            payIntent.putExtra("amount_value", payment.amountValue);
            payIntent.putExtra("is_nectar", payment.isNectar);
            payIntent.putExtra("reference", payment.reference);
            payIntent.putExtra("recurring_contract", payment.recurringContract);
            payIntent.putExtra("shopper_email", payment.shopperEmail);
            payIntent.putExtra("shopper_reference", payment.shopperReference);
            payIntent.putExtra("skin_code", payment.skinCode);
            payIntent.putExtra("merchant_return_data", payment.merchantReturnData);
            if (!payment.isNectar) {
                // Card details are only sent for card payments
                payIntent.putExtra("recurring_detail_reference", payment.recurringDetailReference);
                payIntent.putExtra("card.number", payment.cardNumber);
                payIntent.putExtra("card.holderName", payment.cardHolder);
                payIntent.putExtra("card.expiryMonth", payment.expiryMonth);
                payIntent.putExtra("card.expiryYear", payment.expiryYear);
                payIntent.putExtra("card.cvc", payment.cv2);
            }
            // Only the extra keys are logged, never the card data
            Logger.logMessage(LOG_TAG, "Intent=" + payIntent.getExtras().keySet().toString());
            payment.dump();
            l().startService(payIntent);
        } else {
            finishWithResult(false, 0, null);
        }
    }

    /**
     * Chooses the result code: success gives BUY_CONFIRMED and increments the purchase count,
     * failure with details gives BUY_FAILED, and failure without details gives BUY_CANCELLED. For
     * example, a failed init with a non-null message ends as BUY_FAILED.
     */
    void finishWithResult(boolean success, int statusCode, String details) {
        buyButton.hideSpinner();
        purchasing = false;

        int resultCode = IntentResultCode.INTENT_RESULT_BUY_CANCELLED.getCode();

        if (success) {
            resultCode = IntentResultCode.INTENT_RESULT_BUY_CONFIRMED.getCode();
            PrefManager.incrementInt(l(), PrefKey.PURCHASE_COUNT);
        } else if (details != null) {
            resultCode = IntentResultCode.INTENT_RESULT_BUY_FAILED.getCode();
        }

        // The result carries the SKUs and the details text and is passed to sendResult with the
        // chosen code.
        Intent purchase = new Intent();
        purchase.putStringArrayListExtra("sku", skus);
        purchase.putExtra("message", details);

        sendResult(purchase, resultCode);
    }

}

/*
 * Receiver that turns a purchase broadcast into a success flag, response code, message and a
 * PaymentOptions built from the remaining extras, then calls onPurchaseResult.
 */
package com.alnolia.magreader.receivers;

import android.content.Context;
import android.content.Intent;

import com.alnolia.magreader.model.PaymentOptions;

public abstract class PurchaseReceiver extends LoggingReceiver {
    public PurchaseReceiver() {}

    /**
     * Each extra maps by name onto one PaymentOptions field; absent string or list extras leave
     * that field null and absent int extras give 0, and nothing is checked before the hook runs.
     */
    @Override public void onReceive(Context context, Intent intent) {
        boolean success = intent.getBooleanExtra("success", false);
        int responseCode = intent.getIntExtra("response_code", 0);
        String message = intent.getStringExtra("message");
        PaymentOptions paymentOptions = new PaymentOptions();
        paymentOptions.skuList = intent.getStringArrayListExtra("sku");
        paymentOptions.title = intent.getStringExtra("title");
        // amount_value and rrp are read as int extras, so a value sent under another type reads as
        // the 0 default.
        paymentOptions.amountValue = intent.getIntExtra("amount_value", 0);
        paymentOptions.rrp = intent.getIntExtra("rrp", 0);
        paymentOptions.reference = intent.getStringExtra("reference");
        paymentOptions.recurringContract = intent.getStringExtra("recurring_contract");
        paymentOptions.shopperEmail = intent.getStringExtra("shopper_email");
        paymentOptions.shopperReference = intent.getStringExtra("shopper_reference");
        paymentOptions.skinCode = intent.getStringExtra("skin_code");
        paymentOptions.merchantReturnData = intent.getStringExtra("merchant_return_data");
        paymentOptions.recurringCardsJson = intent.getStringExtra("recurring_cards_json");
        onPurchaseResult(context, success, responseCode, message, paymentOptions);
    }

    protected abstract void onPurchaseResult(Context context, boolean success,
                                             int responseCode, String message,
                                             PaymentOptions paymentOptions);
}

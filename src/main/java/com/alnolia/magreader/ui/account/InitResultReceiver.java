/*
 * Handles the payment-options init result for FulfilmentDialogFragment. The details are stored on
 * the fragment; a failure logs and finishes the dialog with them, and a success passes the options
 * to updateEdition, unrestricted, to fill the payment spinner and re-enable the inputs.
 */
package com.alnolia.magreader.ui.account;

import android.content.Context;

import com.alnolia.magreader.model.PaymentOptions;
import com.alnolia.magreader.receivers.PurchaseReceiver;

class InitResultReceiver extends PurchaseReceiver {

    final FulfilmentDialogFragment fragment;

    InitResultReceiver(FulfilmentDialogFragment activity) {
        fragment = activity;
    }

    @Override
    protected void onPurchaseResult(Context context, boolean success, int statusCode, String details, PaymentOptions paymentOptions) {
        fragment.errorMessage = details;

        if (!success) {
            logError("FULFILMENT FAILED!", new Exception());
            fragment.finishWithResult(false, statusCode, fragment.errorMessage);
        } else {
            fragment.updateEdition(paymentOptions, false);
        }
    }

}

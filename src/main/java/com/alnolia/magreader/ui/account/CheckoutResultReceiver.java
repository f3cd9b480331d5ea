/*
 * Handles checkout results for FulfilmentDialogFragment. It stores the details on the fragment,
 * then on failure logs and finishes the dialog with a failed result. On success it only refreshes
 * the library cache and leaves finishing the dialog to the fragment.
 */
package com.alnolia.magreader.ui.account;

import android.content.Context;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.receivers.FulfilmentReceiver;

class CheckoutResultReceiver extends FulfilmentReceiver {

    final FulfilmentDialogFragment fragment;

    CheckoutResultReceiver(FulfilmentDialogFragment activity) {
        fragment = activity;
    }

    @Override
    protected void onFulfilmentResult(Context context, boolean success, int statusCode, String details) {
        fragment.errorMessage = details;

        if (!success) {
            logError("FULFILMENT FAILED!", new Exception());
            fragment.finishWithResult(false, statusCode, fragment.errorMessage);
        } else {
            MagReaderApplication.getLibraryCache().refresh(true);
        }
    }

}

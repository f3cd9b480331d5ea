/*
 * Builds the user-facing text for a failed payment from a payment result and a booking id.
 */
package com.alnolia.magreader.model;

import android.content.Context;

import com.alnolia.magreader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentErrorMessages {
  public static String buildFailureMessage(Context context, long bookingId, AdyenPaymentResult paymentResult) {
    String message;
    try {
      String refusalReason = paymentResult.refusalReason;
      // A refusal reason made of three digits, whitespace and then text returns just the text, so
      // "800 Contract not found" gives "Contract not found". A null reason throws at the matcher
      // and ends up in the catch branch.
      Pattern pattern = Pattern.compile("^(\\d{3})\\s+([\\w\\s\\-\\.]+)");
      Matcher matcher = pattern.matcher(refusalReason);
      if (matcher.find()) {
        message = matcher.group(2);
        if (message != null)
          return message;
      }
      String paymentResultString = context.getString(R.string.dialog_payment_did_not_complete);
      // Otherwise the text starts as did-not-complete. It becomes not-authorised when the reason
      // contains "Refused", and the CV2 variant when cvcResult also starts with "2 ".
      if ((paymentResult.refusalReason != null) && paymentResult.refusalReason.contains("Refused")) {
        paymentResultString = context.getString(R.string.dialog_payment_not_authorised);
        if ((paymentResult.cvcResult != null) && paymentResult.cvcResult.startsWith("2 "))
          paymentResultString = context.getString(R.string.dialog_payment_not_authorised_cv2);
      }
      // The third format argument is URL-encoded text, so booking 42 gives
      // "42%20payment%20not%20successful".
      message = context.getString(R.string.dialog_payment_failed, paymentResultString, paymentResult.pspReference,
              bookingId + "%20payment%20not%20successful");
    } catch (Exception e) {
      message = context.getString(R.string.dialog_payment_failed,
              context.getString(R.string.dialog_payment_did_not_complete),
              (paymentResult != null) ? paymentResult.pspReference : 0, bookingId + "%20payment%20not%20successful");
    }
    return message;
  }
}

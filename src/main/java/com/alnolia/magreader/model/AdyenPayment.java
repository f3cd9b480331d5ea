/*
 * Holds the fields of a payment authorisation request and serialises them as a URL query string.
 * The constructor rejects a null for any of the seven required strings with ReaderException and
 * stores the amount as its decimal text. The four optional fields start null and are set
 * afterwards, through the setter or directly. toString emits action=Payment.authorise, then each
 * required field URL-encoded, then each optional field only when it is non-null.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.exceptions.ReaderException;
import com.alnolia.magreader.slapi.NetworkHelper;
import com.alnolia.magreader.util.Logger;

public class AdyenPayment extends ModelObject {
  public final String merchantAccount;
  public final String amountCurrency;
  public final String amountValue;
  public final String reference;
  public final String recurringContract;
  public final String card;                         // card.encrypted.json
  public final String shopperEmail;
  public final String shopperReference;
  public String selectedRecurringDetailReference;
  public String shopperIP;
  public String fraudOffset;
  public String selectedBrand;

  /**
   * amountValue arrives as an int and is kept as text, so 499 becomes "499". No scaling or
   * currency formatting is applied here.
   */
  public AdyenPayment(String merchantAccount, String amountCurrency, int amountValue, String reference,
                      String recurringContract, String card, String shopperEmail, String shopperReference)
          throws ReaderException {
    this.merchantAccount = requireValue("merchantAccount", merchantAccount);
    this.amountCurrency = requireValue("amountCurrency", amountCurrency);
    this.amountValue = Integer.toString(amountValue);
    this.reference = requireValue("reference", reference);
    this.recurringContract = requireValue("recurringContract", recurringContract);
    this.card = requireValue("card", card);
    this.shopperEmail = requireValue("shopperEmail", shopperEmail);
    this.shopperReference = requireValue("shopperReference", shopperReference);
  }

  @Override
  public void dump() {
  }

  public void setSelectedRecurringDetailReference(String selectedRecurringDetailReference) {
    this.selectedRecurringDetailReference = selectedRecurringDetailReference;
  }

  @Override
  public String toString() {
    StringBuilder query = new StringBuilder();
    query.append("action=Payment.authorise&");
    try {
      query.append("paymentRequest.merchantAccount=").append(NetworkHelper.urlEncode(merchantAccount)).append("&");
      query.append("paymentRequest.amount.currency=").append(NetworkHelper.urlEncode(amountCurrency)).append("&");
      query.append("paymentRequest.amount.value=").append(NetworkHelper.urlEncode(amountValue)).append("&");
      query.append("paymentRequest.reference=").append(NetworkHelper.urlEncode(reference)).append("&");
      query.append("paymentRequest.additionalData.card.encrypted.json=").append(NetworkHelper.urlEncode(card)).append("&");
      query.append("paymentRequest.recurring.contract=").append(NetworkHelper.urlEncode(recurringContract)).append("&");
      query.append("paymentRequest.shopperEmail=").append(NetworkHelper.urlEncode(shopperEmail)).append("&");
      query.append("paymentRequest.shopperReference=").append(NetworkHelper.urlEncode(shopperReference)).append("&");
      if (selectedRecurringDetailReference != null)
        query.append("paymentRequest.selectedRecurringDetailReference=").append(NetworkHelper.urlEncode(selectedRecurringDetailReference)).append("&");
      if (shopperIP != null)
        query.append("paymentRequest.shopperIP=").append(shopperIP).append("&");
      if (fraudOffset != null)
        query.append("paymentRequest.fraudOffset=").append(fraudOffset).append("&");
      if (selectedBrand != null)
        query.append("paymentRequest.selectedBrand=").append(selectedBrand).append("&");
      // Once the required fields are in, the builder always ends in '&', so dropping one character
      // leaves a well-formed query such as
      // "action=Payment.authorise&paymentRequest.merchantAccount=M&...&paymentRequest.shopperReference=S".
      query.setLength(query.length() - 1);  // trim final &
    } catch (Exception e) {
      // If encoding throws partway, the error is logged and the partly built query, still ending
      // in '&', is returned.
      Logger.logError(this, "Failed toString in AdyenPayment", e);
    }
    return query.toString();
  }

  /**
   * Shared null check for the constructor. The identifier only names the field in the exception
   * message, and empty strings pass.
   */
  private String requireValue(String identifier, String value) throws ReaderException {
    if (value == null)
      throw new ReaderException("Adyen payment value '" + identifier + "' cannot be null");
    return value;
  }
}

/*
 * Mutable holder for the details of one payment request. It covers purchase data, shopper
 * identity, an optional stored-card reference and raw card entry fields, and dump writes them all
 * to the log.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

public class PaymentRequest extends ModelObject {
  public ArrayList<String> skuList;
  public String title;
  public int amountValue;
  public boolean isNectar;
  public String reference;
  public String recurringContract;
  public String shopperEmail;
  public String shopperReference;
  public String skinCode;
  public String merchantReturnData;
  public String recurringDetailReference;
  public String cardNumber;
  public String cardHolder;
  public String expiryMonth;
  public String expiryYear;
  public String cv2;

  /**
   * The card number and CV2 are masked, printed as "***" when set and as null when not, so dump
   * never logs their values. The cardholder name and expiry values are printed as they are.
   */
  @Override
  public void dump() {
    Logger.logMessage("PaymentRequest", "PaymentRequest:");
    Logger.logMessage("PaymentRequest", "  skuList=" + skuList);
    Logger.logMessage("PaymentRequest", "  title=" + title);
    Logger.logMessage("PaymentRequest", "  amountValue=" + amountValue);
    Logger.logMessage("PaymentRequest", "  isNectar=" + isNectar);
    Logger.logMessage("PaymentRequest", "  reference=" + reference);
    Logger.logMessage("PaymentRequest", "  recurringContract=" + recurringContract);
    Logger.logMessage("PaymentRequest", "  shopperEmail=" + shopperEmail);
    Logger.logMessage("PaymentRequest", "  shopperReference=" + shopperReference);
    Logger.logMessage("PaymentRequest", "  skinCode=" + skinCode);
    Logger.logMessage("PaymentRequest", "  merchantReturnData=" + merchantReturnData);
    Logger.logMessage("PaymentRequest", "  recurringDetailReference=" + recurringDetailReference);
    Logger.logMessage("PaymentRequest", "  cardNumber=" + (cardNumber != null ? "***" : null));
    Logger.logMessage("PaymentRequest", "  cardHolder=" + cardHolder);
    Logger.logMessage("PaymentRequest", "  expiryMonth=" + expiryMonth);
    Logger.logMessage("PaymentRequest", "  expiryYear=" + expiryYear);
    Logger.logMessage("PaymentRequest", "  cv2=" + (cv2 != null ? "***" : null));
  }
}

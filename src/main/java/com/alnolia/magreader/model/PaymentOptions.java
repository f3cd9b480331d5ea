/*
 * Holds the purchase options for a payment and keeps the shopper's stored cards as a JSON string
 * in recurringCardsJson. getCards and getCardLabels each parse that string again with Gson on
 * every call. Both return null when the string is null or cannot be parsed, and they log the error
 * in the second case. dump logs all fields.
 */
package com.alnolia.magreader.model;

import com.google.gson.Gson;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import java.util.ArrayList;

public class PaymentOptions extends ModelObject {
  public ArrayList<String> skuList;
  public String title;
  public int amountValue;
  public int rrp;
  public String reference;
  public String recurringContract;
  public String shopperEmail;
  public String shopperReference;
  public String skinCode;
  public String merchantReturnData;
  public String recurringCardsJson;

  public ArrayList<RecurringCardDetail> getCards() {
    if (recurringCardsJson != null) {
      try {
        return (new Gson()).fromJson(recurringCardsJson, new CardsTypeToken(this).getType());
      } catch (Exception e) {
        Logger.logError("PaymentOptions", "PaymentOptions getCards failed", e);
      }
    }
    return null;
  }

  /**
   * Builds one label per card, in list order: the scheme name from Utils.cardSchemeName for the
   * variant, then " ***-", then cardNumber, so number 1111 yields "<scheme> ***-1111". An empty
   * JSON array gives an empty array. A JSON null makes cards null, the size call then throws, and
   * the catch returns null.
   */
  public String[] getCardLabels() {
    if (recurringCardsJson != null) {
      try {
        ArrayList<RecurringCardDetail> cards = (new Gson()).fromJson(recurringCardsJson, new CardLabelsTypeToken(this).getType());
        StringBuilder cardLabel = new StringBuilder();
        String[] cardLabels = new String[cards.size()];
        int index = 0;
        for (RecurringCardDetail card : cards) {
          // One builder is reused for every card, and clearing it here keeps each label from
          // carrying the previous one.
          cardLabel.setLength(0);
          cardLabel.append(Utils.cardSchemeName(card.variant)).append(" ***-").append(card.cardNumber);
          cardLabels[index++] = cardLabel.toString();
        }
        return cardLabels;
      } catch (Exception e) {
        Logger.logError("PaymentOptions", "PaymentOptions getCards failed", e);
      }
    }
    return null;
  }

  @Override
  public void dump() {
    Logger.logMessage("PaymentOptions", "PaymentOptions:");
    Logger.logMessage("PaymentOptions", "  skuList=" + skuList);
    Logger.logMessage("PaymentOptions", "  title=" + title);
    Logger.logMessage("PaymentOptions", "  amountValue=" + amountValue);
    Logger.logMessage("PaymentOptions", "  rrp=" + rrp);
    Logger.logMessage("PaymentOptions", "  reference=" + reference);
    Logger.logMessage("PaymentOptions", "  recurringContract=" + recurringContract);
    Logger.logMessage("PaymentOptions", "  shopperEmail=" + shopperEmail);
    Logger.logMessage("PaymentOptions", "  shopperReference=" + shopperReference);
    Logger.logMessage("PaymentOptions", "  skinCode=" + skinCode);
    Logger.logMessage("PaymentOptions", "  merchantReturnData=" + merchantReturnData);
    Logger.logMessage("PaymentOptions", "  recurringCardsJson=" + recurringCardsJson);
  }
}

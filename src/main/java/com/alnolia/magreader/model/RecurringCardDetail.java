package com.alnolia.magreader.model;

/**
 * One stored card of a recurring-details response. The owner is transient so Gson, which writes
 * these cards to JSON, does not follow it back to the list.
 */
public class RecurringCardDetail {
  final transient AdyenListRecurringResult owner;

  public String variant;
  public String recurringDetailReference;
  public String creationDate;
  public String cardNumber;
  public String expiryMonth;
  public String expiryYear;
  public String holderName;

  RecurringCardDetail(AdyenListRecurringResult owner) {
    this.owner = owner;
  }
}

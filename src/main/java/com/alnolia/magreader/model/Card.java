/*
 * Immutable record of one payment card's variant, digits4, expiry month and year, and holder name,
 * all kept as strings; toString gives a short label and dump logs each field under TAG.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.util.Logger;

public class Card extends ModelObject
{
  public static final String TAG = "Card";

  public final String variant;
  public final String digits4;
  public final String expiryMonth;
  public final String expiryYear;
  public final String holderName;

  public Card(String variant, String digits4, String expiryMonth, String expiryYear, String holderName)
  {
    this.variant = variant;
    this.digits4 = digits4;
    this.expiryMonth = expiryMonth;
    this.expiryYear = expiryYear;
    this.holderName = holderName;
  }

  @Override
  public String toString()
  {
    // Joins variant and digits4 with a hyphen, e.g. "Visa" and "1234" give "Visa-1234".
    return variant + "-" + digits4;
  }

  @Override
  public void dump()
  {
    // Writes a header line, then one log line per field.
    Logger.logMessage(TAG, "CardCache.Card:");
    Logger.logMessage(TAG, "  variant=" + variant);
    Logger.logMessage(TAG, "  digits2=" + digits4);
    Logger.logMessage(TAG, "  expiryMonth=" + expiryMonth);
    Logger.logMessage(TAG, "  expiryYear=" + expiryYear);
    Logger.logMessage(TAG, "  name=" + holderName);
  }
}

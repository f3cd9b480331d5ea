/*
 * Stores an id, a revenue figure and three strings for one purchase on top of its q base class,
 * and prints them for logs as "[id]  [revenue, affiliation, currency, product]".
 */
package com.alnolia.magreader;

import com.google.android.gms.analytics.q;

final class AnalyticsTransaction extends q {
  final String transactionId;
  final double revenue;
  final String affiliation;
  final String currencyCode;
  final String productName;

  AnalyticsTransaction(
    String transactionId, double revenue, String currencyDescription, String currencySymbol,
    String productDescription
  ) {
    this.transactionId = transactionId;
    // Revenue is kept as passed; sendTransaction supplies pence divided by 100.0, so 250 pence
    // arrives as 2.5.
    this.revenue = revenue;
    this.affiliation = currencyDescription;
    this.currencyCode = currencySymbol;
    this.productName = productDescription;
  }

  @Override
  public String toString() {
  return "[" + transactionId + "]  [" + revenue + ", " + affiliation + ", "
                + currencyCode + ", " + productName + "]";
  }
}

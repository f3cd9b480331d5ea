/*
 * Stores a SKU, a price and three strings for one purchased item on top of its o base class, and
 * prints them for logs as "[sku]  [price, name, category, variation]".
 */
package com.alnolia.magreader;

import com.google.android.gms.analytics.o;

final class AnalyticsItem extends o {
  final String itemSku;
  final double price;
  final String itemName;
  final String itemCategory;
  final String itemVariation;

  AnalyticsItem(
    String itemSku, double costInPooc, String currencyDescription, String currencySymbol,
    String productDescription
  ) {
    this.itemSku = itemSku;
    // The price is stored as given; sendTransaction passes pounds already divided from pence, e.g.
    // 499 arrives here as 4.99.
    this.price = costInPooc;
    this.itemName = currencyDescription;
    this.itemCategory = currencySymbol;
    this.itemVariation = productDescription;
  }

  @Override
  public String toString() {
  return "[" + itemSku + "]  [" + price + ", " + itemName + ", "
                + itemCategory + ", " + itemVariation + "]";
  }
}

/*
 * Serializable description of a subscription product with a name, a start time, issue, month and
 * day counts, a price and a product type. The public constructor always sets the currency to that
 * of Locale.UK, and the getters expose the fields read-only. getDescription builds a display text
 * once, from string resources read through the application context, and caches it in the
 * description field.
 */
package com.alnolia.magreader.model;

import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;

import java.io.Serializable;
import java.util.Currency;
import java.util.Locale;

public class Subscription implements Serializable {
  private String name;
  private long startTime;
  private int issueCount;
  private int monthCount;
  private int dayCount;
  private Currency currency;
  private float price;
  private String description;
  private int productType;

  private Subscription() {}

  public Subscription(String name, long startTime, int issueCount, int monthCount, int dayCount, float price, int productType) {
    this.name = name;
    this.startTime = startTime;
    this.issueCount = issueCount;
    this.monthCount = monthCount;
    this.dayCount = dayCount;
    this.price = price;
    this.currency = Currency.getInstance(Locale.UK);
    this.productType = productType;
  }

  /**
   * Parts join with "/" in the order months, days, issues, and each is added only when its count
   * is above zero. For example, 12 months, 0 days and 13 issues give the months text, "/", then
   * the issues text. When all three counts are zero nothing is cached, so the work repeats on each
   * call.
   */
  public String getDescription() {
    if (TextUtils.isEmpty(description)) {
      if (monthCount > 0) {
        if (!TextUtils.isEmpty(description))
          description += "/";
        // Concatenating onto a null description would produce "null…", so the check starts from an
        // empty string instead.
        description = (description == null ? "" : description) + MagReaderApplication.getAppContext().getResources().getString(R.string.subscription_description_format_months, monthCount);
      }
      if (dayCount > 0) {
        if (!TextUtils.isEmpty(description))
          description += "/";
        description = (description == null ? "" : description) + MagReaderApplication.getAppContext().getResources().getString(R.string.subscription_description_format_days, dayCount);
      }
      if (issueCount > 0) {
        if (!TextUtils.isEmpty(description))
          description += "/";
        // A count of exactly 1 uses the single-issue resource, and any higher count uses the
        // plural one.
        if (issueCount > 1)
          description = (description == null ? "" : description) + MagReaderApplication.getAppContext().getResources().getString(R.string.subscription_description_format_issues, issueCount);
        else
          description = (description == null ? "" : description) + MagReaderApplication.getAppContext().getResources().getString(R.string.subscription_description_format_single_issue, issueCount);
      }
    }
    return description;
  }

  public int getProductType() {
    return this.productType;
  }

  public String getName() {
    return name;
  }

  public Currency getCurrency() {
    return this.currency;
  }

  public float getPrice() {
    return this.price;
  }

  public int getIssueCount() {
    return this.issueCount;
  }
}

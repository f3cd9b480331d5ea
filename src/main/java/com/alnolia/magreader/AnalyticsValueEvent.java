/*
 * Same shape as AnalyticsEvent, but sendEventValue fills the label with the numeric value's text,
 * so the log reads e.g. "[cat] action [21]".
 */
package com.alnolia.magreader;

import com.google.android.gms.analytics.m;

final class AnalyticsValueEvent extends m {
  final String eventCategory;
  final String eventAction;
  final  String eventLabel;

  AnalyticsValueEvent(String eventCategory, String eventAction, String eventLabel) {
    this.eventCategory = eventCategory;
    this.eventAction = eventAction;
    this.eventLabel = eventLabel;
  }

  @Override
  public String toString() {
  return "[" + eventCategory + "] " + eventAction + " [" + eventLabel
      + "]";
  }
}

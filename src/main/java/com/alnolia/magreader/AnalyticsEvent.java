/*
 * Holds a category, action and label for one analytics event on top of its m base class, and
 * prints them as "[category] action [label]" for log lines.
 */
package com.alnolia.magreader;

import com.google.android.gms.analytics.m;

final class AnalyticsEvent extends m {
  final String eventCategory;
  final String eventAction;
  final String eventLabel;

  AnalyticsEvent(String eventCategory, String eventAction, String eventLabel) {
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

/*
 * Which settings dialog to open once a login started from that section succeeds.
 */
package com.alnolia.magreader.ui.details;

public enum SettingsAction {
   NONE,
   FOR_PAYMENT_SETTINGS,
   FOR_COMMUNICATION_SETTINGS,
   FOR_NECTAR_SETTINGS;
}

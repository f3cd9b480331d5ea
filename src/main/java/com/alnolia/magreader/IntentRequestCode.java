/*
 * Assigns codes in the static block, which runs after the constants and after baseCode is set
 * because it comes later in the source; INTENT_REQUEST_BUY_CONFIRM gets 200 and
 * INTENT_REQUEST_OPEN_SORT 207.
 */
package com.alnolia.magreader;

/**
 * Intent request codes, numbered consecutively from 200.
 */
public enum IntentRequestCode {

  INTENT_REQUEST_BUY_CONFIRM,
  INTENT_REQUEST_MYMAG_DELETE,
  INTENT_REQUEST_GOOGLEPLAYSERVICES,
  INTENT_REQUEST_LOGOUT,
  INTENT_REQUEST_FORGOTTEN_PASSWORD,
  INTENT_REQUEST_FULFILMENT,
  INTENT_REQUEST_LOGIN_BUY,
  INTENT_REQUEST_OPEN_SORT;

  //Code details
  private int code;
  private static int baseCode = 200;

  static {
    // Codes follow declaration order, so inserting or reordering constants changes every later
    // code.
    for (int i = 0; i < IntentRequestCode.values().length; i++) {
      IntentRequestCode.values()[i].code = baseCode+i;
    }
  }

  public int getCode() {
    return this.code;
  }
}

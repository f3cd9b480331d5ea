/*
 * Assigns codes in the static block, which runs after the constants and after baseCode is set
 * because it follows them in the source, so INTENT_RESULT_LOGIN_OK gets 200 and INTENT_RESULT_SORT
 * 213.
 */
package com.alnolia.magreader;

/**
 * Intent result codes, numbered consecutively from 200.
 */
public enum IntentResultCode {

  INTENT_RESULT_LOGIN_OK,
  INTENT_RESULT_LOGIN_FAILED,
  INTENT_RESULT_LOGIN_CANCELLED,
  INTENT_RESULT_LOGOUT_OK,
  INTENT_RESULT_LOGOUT_FAILED,
  INTENT_RESULT_LOGOUT_CANCELLED,
  INTENT_RESULT_BUY_CONFIRMED,
  INTENT_RESULT_BUY_FAILED,
  INTENT_RESULT_BUY_CANCELLED,
  INTENT_RESULT_BUY_NEW_CARD,
  INTENT_RESULT_DELETE_MYMAG_OK,
  INTENT_RESULT_DELETE_MYMAG_CANCEL,
  INTENT_RESULT_CANCELLED,
  INTENT_RESULT_SORT;

  //Code details
  private int code;
  private static int baseCode = 200;

  static {
    // These numbers overlap IntentRequestCode's, e.g. both first constants are 200, and reordering
    // constants shifts every later code.
    for (int i = 0; i < IntentResultCode.values().length; i++) {
      IntentResultCode.values()[i].code = baseCode+i;
    }
  }

  public int getCode(){
    return this.code;
  }
}

/*
 * Gson type token subclass that captures ArrayList<RecurringCardDetail> for deserialisation in
 * PaymentOptions.getCardLabels.
 */
package com.alnolia.magreader.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CardLabelsTypeToken extends TypeToken<ArrayList<RecurringCardDetail>>{
  final PaymentOptions owner;

  CardLabelsTypeToken(PaymentOptions owner) {
    this.owner = owner;
  }
}

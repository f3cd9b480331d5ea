/*
 * Gson type token subclass that captures ArrayList<RecurringCardDetail> for deserialisation in
 * PaymentOptions.getCards.
 */
package com.alnolia.magreader.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CardsTypeToken extends TypeToken<ArrayList<RecurringCardDetail>>{
  final PaymentOptions owner;

  CardsTypeToken(PaymentOptions owner) {
    this.owner = owner;
  }
}

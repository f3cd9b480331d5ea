/*
 * Keeps an ordered list of Card objects that is created lazily: each method except getAll calls
 * init first, and close drops the list so the next call starts with an empty one.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

public class CardCache
{
  private static final String TAG = "CardCache";

  private ArrayList<Card> cards;

  public static String getVariant(String pan)
  {
    String variant = "";
    // A null or empty pan throws inside the try, so variant keeps its initial value.
    try
    {
      char c = pan.charAt(0);
      // '4' maps to Visa and '5' to Mastercard; any other first character is returned as itself,
      // e.g. "37..." gives "3".
      variant = c == '4' ? "Visa" : c == '5' ? "Mastercard" : variant + c;
    }
    catch (Exception exception)
    {
    }
    return variant;
  }

  public void add(Card card)
  {
    init();
    // A card already in the list, as judged by equals, is not added again.
    if (!cards.contains(card))
    {
      cards.add(card);
    }
  }

  private void init()
  {
    if (cards == null)
    {
      cards = new ArrayList<Card>();
    }
  }

  /**
   * Get card or return null
   *
   * @param index card position
   * @return card model object
   */
  public Card get(int index)
  {
    init();
    // An index at or past the end of the list yields null.
    return cards.size() > 0 && index < cards.size() ? cards.get(index) : null;
  }

  public void remove(Card card)
  {
    init();
    cards.remove(card);
  }

  public void removeCardAt(int index)
  {
    init();
    Card card = cards.remove(index);
    Logger.logMessage(TAG, "removed: " + card + " " + index);
  }

  public int size()
  {
    init();
    return cards.size();
  }

  public boolean contains(Card card)
  {
    init();
    return cards.contains(card);
  }

  public ArrayList<Card> getAll()
  {
    // Skips init, so this is null before first use or after close.
    return cards;
  }

  public void close()
  {
    cards = null;
  }
}

/*
 * Parses a URL-encoded key=value response that lists a shopper's stored recurring cards into
 * public fields and a list of card details. The constructor first reads the three top-level
 * recurringDetailsResult values. It then walks details.0, details.1 and onward, building one
 * RecurringCardDetail per index until the next index no longer appears in the string. Each value
 * comes from extractParam, which takes the first case-insensitive match and URL-decodes it, so a
 * key that is absent leaves its field null. dump logs everything that was parsed.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.exceptions.ReaderException;
import com.alnolia.magreader.util.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdyenListRecurringResult extends ModelObject {
  public String shopperReference;
  public String creationDate;
  public String lastKnownShopperEmail;
  public ArrayList<RecurringCardDetail> recurringCards;

  public AdyenListRecurringResult(String resultString) throws ReaderException {
    try {
      shopperReference = extractParam("recurringDetailsResult\\.shopperReference", resultString);
      creationDate = extractParam("recurringDetailsResult\\.creationDate", resultString);
      lastKnownShopperEmail = extractParam("recurringDetailsResult\\.lastKnownShopperEmail", resultString);
      recurringCards = new ArrayList<>();
      int index = 0;
      // The loop stops at the first index that is not found, so later indexes are not read. For
      // "details.0.variant=a&details.1.variant=b" it builds two cards and ends when "details.2" is
      // missing.
      while (resultString.contains("details." + index)) {
        RecurringCardDetail card = new RecurringCardDetail(this);
        // The escaped dot after the index keeps details.1 from matching the keys of details.10 or
        // later indexes.
        card.variant = extractParam("details\\." + index + "\\.variant", resultString);
        card.recurringDetailReference = extractParam("details\\." + index + "\\.recurringDetailReference", resultString);
        card.creationDate = extractParam("details\\." + index + "\\.creationDate", resultString);
        card.cardNumber = extractParam("details\\." + index + "\\.card\\.number", resultString);
        card.expiryMonth = extractParam("details\\." + index + "\\.card\\.expiryMonth", resultString);
        card.expiryYear = extractParam("details\\." + index + "\\.card\\.expiryYear", resultString);
        card.holderName = extractParam("details\\." + index + "\\.card.holderName", resultString);
        recurringCards.add(card);
        index++;  // next card details...
      }
    } catch (Exception e) {
      // Any exception raised during parsing, for example from a null input, is rethrown as
      // ReaderException carrying the raw string.
      throw new ReaderException("Failed to parse AdyenListRecurringResult string: " + resultString);
    }
  }

  /**
   * Builds param + "=([^&]+)", so a value runs up to the next '&' or the end of the string. For
   * param "a" on "a=x+y&b=2" it returns "x y". It returns null when the key is absent, and the
   * undecoded text if decoding throws.
   */
  private String extractParam(String param, String resultString) {
    String val = null;
    Pattern pattern = Pattern.compile(param + "=([^\\&]+)", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(resultString);
    if (matcher.find()) {
      val = matcher.group(1);
      try {
        val = URLDecoder.decode(val, "ASCII");
      } catch (Exception ignored) {
      }
    }
    return val;
  }

  @Override
  public void dump() {
    Logger.logMessage("AdyenListRecurringResult", "AdyenListRecurringResult:");
    Logger.logMessage("AdyenListRecurringResult", "  shopperReference=" + shopperReference);
    Logger.logMessage("AdyenListRecurringResult", "  creationDate=" + creationDate);
    Logger.logMessage("AdyenListRecurringResult", "  lastKnownShopperEmail=" + lastKnownShopperEmail);
    int index = 0;
    for (RecurringCardDetail card : recurringCards) {
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".variant=" + card.variant);
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".recurringDetailReference=" + card.recurringDetailReference);
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".creationDate=" + card.creationDate);
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".cardNumber=" + card.cardNumber);
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".cardExpiryMonth=" + card.expiryMonth);
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".cardExpiryYear=" + card.expiryYear);
      Logger.logMessage("AdyenListRecurringResult", "  card." + index + ".cardHolderName=" + card.holderName);
      index++;
    }
  }
}

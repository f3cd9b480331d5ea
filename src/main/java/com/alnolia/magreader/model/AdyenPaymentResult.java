/*
 * Parses a payment response string of key=value pairs into ten public String fields. Each field is
 * read on its own by extractParam and stays null when its key is absent. A failure anywhere, such
 * as a null input, becomes a ReaderException that carries the raw string, and dump logs every
 * field.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.exceptions.ReaderException;
import com.alnolia.magreader.util.Logger;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdyenPaymentResult extends ModelObject {
  public String pspReference;
  public String resultCode;
  public String authCode;
  public String refusalReason;
  public String acquirerCode;
  public String avsResult;
  public String cvcResult;
  public String refusalReasonRaw;
  public String avsResultRaw;
  public String cvcResultRaw;

  public AdyenPaymentResult(String resultString) throws ReaderException {
    try {
      pspReference = extractParam("pspReference", resultString);
      resultCode = extractParam("resultCode", resultString);
      authCode = extractParam("authCode", resultString);
      refusalReason = extractParam("refusalReason", resultString);
      acquirerCode = extractParam("acquirerCode", resultString);
      avsResult = extractParam("avsResult", resultString);
      cvcResult = extractParam("cvcResult", resultString);
      refusalReasonRaw = extractParam("refusalReasonRaw", resultString);
      avsResultRaw = extractParam("avsResultRaw", resultString);
      cvcResultRaw = extractParam("cvcResultRaw", resultString);
    } catch (Exception e) {
      throw new ReaderException("Failed to parse AdyenPaymentResult string: " + resultString);
    }
  }

  /**
   * A value here may contain only letters, digits, underscore and '+', so it ends at the first
   * other character such as '&', '%' or '-'. A '+' then decodes to a space, so
   * "refusalReason=CVC+Declined&x=1" gives "CVC Declined". Because '=' must follow the key
   * directly, refusalReason does not match the refusalReasonRaw entry.
   */
  private String extractParam(String param, String resultString) {
    String val = null;
    Pattern pattern = Pattern.compile(param + "=([\\d\\w\\+]+)", Pattern.CASE_INSENSITIVE);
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
    Logger.logMessage("AdyenPaymentResult", "AdyenPaymentResult:");
    Logger.logMessage("AdyenPaymentResult", "  pspReference=" + pspReference);
    Logger.logMessage("AdyenPaymentResult", "  authCode=" + authCode);
    Logger.logMessage("AdyenPaymentResult", "  resultCode=" + resultCode);
    Logger.logMessage("AdyenPaymentResult", "  refusalReason=" + refusalReason);
    Logger.logMessage("AdyenPaymentResult", "  acquirerCode=" + acquirerCode);
    Logger.logMessage("AdyenPaymentResult", "  avsResult=" + avsResult);
    Logger.logMessage("AdyenPaymentResult", "  cvcResult=" + cvcResult);
    Logger.logMessage("AdyenPaymentResult", "  refusalReasonRaw=" + refusalReasonRaw);
    Logger.logMessage("AdyenPaymentResult", "  avsResultRaw=" + avsResultRaw);
    Logger.logMessage("AdyenPaymentResult", "  cvcResultRaw=" + cvcResultRaw);
  }
}

// Stands in for Adyen client-side encryption's Card.Builder (obfuscated com.a.a.c).
package com.a.a;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class c {
    private final Map<String, Object> card = new LinkedHashMap<String, Object>();

    public c(Date generationTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        card.put("generationtime", format.format(generationTime));
    }

    /** setNumber */
    public c a(String number) {
        card.put("number", number);
        return this;
    }

    /** setHolderName */
    public c b(String holderName) {
        card.put("holderName", holderName);
        return this;
    }

    /** setCvc */
    public c c(String cvc) {
        card.put("cvc", cvc);
        return this;
    }

    /** setExpiryMonth */
    public c d(String expiryMonth) {
        card.put("expiryMonth", expiryMonth);
        return this;
    }

    /** setExpiryYear */
    public c e(String expiryYear) {
        card.put("expiryYear", expiryYear);
        return this;
    }

    /** build */
    public a_2 a() {
        return new a_2(new JSONObject(card).toString());
    }
}

/*
 * Builds a PersonSession from a login-style response: the person id, a country defaulting to "GB",
 * and a session_id used as the access token, token type and refresh token alike. Both expiry times
 * are set to 48 hours after parsing rather than read from the response. Returns null for null
 * input, a missing person object, a missing session_id or bad JSON.
 */
package com.alnolia.magreader.slapi.parser;

import android.text.TextUtils;

import com.alnolia.magreader.slapi.model.PersonSession;
import com.alnolia.magreader.util.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple parser to read the person session from the response
 */
public class PersonSessionParser extends ResponseParser {
    public PersonSession parse(String jsonData) {
        PersonSession personSession = null;
        // Create a json object from the raw data
        if (jsonData != null) {
            try {
                JSONObject root = new JSONObject(jsonData);
                if (root.has("person")) {
                    JSONObject personObj = root.getJSONObject("person");
                    // getLong is lenient, so a missing or non-numeric id gives 0, boxed to a Long.
                    Long personId = getLong(personObj, "id");

                    // Get the country string
                    String country = root.optString("country");
                    if(TextUtils.isEmpty(country)){
                        country = "GB";
                    }

                    // Required. A missing session_id throws JSONException, which is caught and
                    // leaves the result null.
                    String accessToken = root.getString("session_id");
                    Date expirationDate = new Date();
                    // 172800000 ms = 2 × 24 × 3600 × 1000, or 48 hours from now. Each expiry takes
                    // its own current time, so the two may differ by a few milliseconds.
                    expirationDate.setTime(expirationDate.getTime() + 172800000);
                    Date refreshyExpiry = new Date();
                    refreshyExpiry.setTime(refreshyExpiry.getTime() + 172800000);
                    // The same session_id value is stored as access token, token type and refresh
                    // token.
                    String tokentype = root.getString("session_id");
                        String refreshToken = root.getString("session_id");
                        personSession = new PersonSession();
                        personSession.accessToken = accessToken;
                        personSession.accessTokenexpirationDate = expirationDate;
                        personSession.refreshTokenExpirationDate = refreshyExpiry;
                        personSession.tokenType = tokentype;
                        personSession.refreshToken = refreshToken;
                        personSession.country = country;
                        personSession.personId = personId;
                }
            } catch (JSONException e) {
                Logger.logError("APIPersonSessionParser", "Error parsing PersonSession", e);
            }
        }
        return personSession;
    }
}

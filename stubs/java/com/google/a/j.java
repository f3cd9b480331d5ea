// Stands in for Gson (obfuscated com.google.a.j): hands on to the jar's Gson.
package com.google.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class j {
    private final Gson gson = new Gson();

    /** toJson */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** fromJson */
    public <T> T a(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new aa(e);
        }
    }
}

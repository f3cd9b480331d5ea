// Stands in for Adyen client-side encryption's Card (obfuscated com.a.a.a): its toString is the card's JSON.
package com.a.a;

public class a_2 {
    private final String json;

    a_2(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}

// Stands in for Gson's JsonSyntaxException (obfuscated com.google.a.aa): j turns the jar's exception into this one.
package com.google.a;

import com.google.gson.JsonParseException;

public class aa extends JsonParseException {
    public aa(Throwable cause) {
        super(cause);
    }
}

// Stands in for Volley's ParseError (obfuscated com.b.a.o).
package com.b.a;

public class o extends aa {
    public o() {
    }

    public o(Throwable cause) {
        super(cause);
    }
}

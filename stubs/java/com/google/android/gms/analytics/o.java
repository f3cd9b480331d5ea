// Stands in for Google Analytics v4's HitBuilders.ItemBuilder (obfuscated gms.analytics.o).
package com.google.android.gms.analytics;

/**
 * Chained setters store each item value under a fixed hit key, numbers as strings.
 */
public class o extends n {
    public o() {
        super("item");
    }

    /** setTransactionId */
    public o a(String transactionId) {
        set("&ti", transactionId);
        return this;
    }

    /** setName */
    public o b(String name) {
        set("&in", name);
        return this;
    }

    /** setSku */
    public o c(String sku) {
        set("&ic", sku);
        return this;
    }

    /** setCategory */
    public o d(String category) {
        set("&iv", category);
        return this;
    }

    /** setPrice */
    public o a(double price) {
        set("&ip", Double.toString(price));
        return this;
    }

    /** setQuantity */
    public o a(long quantity) {
        set("&iq", Long.toString(quantity));
        return this;
    }
}

// Stands in for Google Analytics v4's HitBuilders.TransactionBuilder (obfuscated gms.analytics.q).
package com.google.android.gms.analytics;

/**
 * Chained setters store transaction values under fixed hit keys, with amounts converted to
 * strings.
 */
public class q extends n {
    public q() {
        super("transaction");
    }

    /** setTransactionId */
    public q a(String transactionId) {
        set("&ti", transactionId);
        return this;
    }

    /** setAffiliation */
    public q b(String affiliation) {
        set("&ta", affiliation);
        return this;
    }

    /** setCurrencyCode */
    public q c(String currencyCode) {
        set("&cu", currencyCode);
        return this;
    }

    /** setRevenue */
    public q a(double revenue) {
        set("&tr", Double.toString(revenue));
        return this;
    }

    /** setTax */
    public q b(double tax) {
        set("&tt", Double.toString(tax));
        return this;
    }

    /** setShipping */
    public q c(double shipping) {
        set("&ts", Double.toString(shipping));
        return this;
    }
}

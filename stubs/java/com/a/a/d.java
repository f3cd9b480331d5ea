// Stands in for Adyen client-side encryption's Encrypter (obfuscated com.a.a.d): billing stand-in that seals the card into a token without its details.
package com.a.a;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

public class d {
    public d(String publicKey) {
    }

    /** encrypt: a digest of the card, so no card details leave the device */
    public String a(String plainText) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(plainText.getBytes(StandardCharsets.UTF_8));
        return "standin$" + Base64.getEncoder().encodeToString(digest);
    }
}

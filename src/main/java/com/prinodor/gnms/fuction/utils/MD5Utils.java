/*
 * Hashes a string to its MD5 hex form.
 */
package com.prinodor.gnms.fuction.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex characters.
     */
    public static String md5Decode32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, and %02x keeps the leading zero, so byte
                // -1 gives ff and byte 10 gives 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Turns text into its MD5 digest written as hex.
 */
package com.misavan.sdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits; null gives "". */
    public static String hash(String text) {
        if (text == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            // b & 0xff gives 0 to 255 and %02x pads to two digits, so byte 10 prints 0a and byte
            // -1 prints ff.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}

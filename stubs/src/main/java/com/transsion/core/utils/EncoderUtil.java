// Stand-in for the outside library class com.transsion.core.utils.EncoderUtil, written from this library's callers.
package com.transsion.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a string to lower-case hex (filename-safe, used as cache and preference keys).
 */
public class EncoderUtil {

    /**
     * MD5 of the UTF-8 bytes of input; null is hashed as "".
     */
    public static String EncoderByAlgorithm(String input) {
        return EncoderByAlgorithm(input, "MD5");
    }

    /**
     * Digest of the UTF-8 bytes of input with the named algorithm (e.g. "MD5", "SHA-1").
     */
    public static String EncoderByAlgorithm(String input, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest((input == null ? "" : input).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown digest algorithm " + algorithm, e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

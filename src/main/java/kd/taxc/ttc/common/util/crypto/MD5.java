/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex characters; a null text
 * throws NullPointerException.
 */
package kd.taxc.ttc.common.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 *
 */
public class MD5 {

    /**
     * 文本UTF-8字节的MD5摘要，小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Writes the high nibble first, and masking with 0xF drops the sign bits of
                // negative bytes, so byte -1 gives ff.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is only wrapped as
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}

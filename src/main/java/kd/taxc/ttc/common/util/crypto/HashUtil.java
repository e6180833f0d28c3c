/*
 * Folds each char in as hash*31+c, letting the long wrap on overflow, so "ab" gives 97*31+98 =
 * 3105.
 */
package kd.taxc.ttc.common.util.crypto;

/**
 * 字符串散列
 *
 */
public class HashUtil {

    /**
     * 文本的64位多项式散列，同一文本总得同一值，可为负数
     */
    public static long strHash(String str) {
        long hash = 0;
        for (int i = 0; i < str.length(); i++) {
            hash = 31 * hash + str.charAt(i);
        }
        return hash;
    }
}

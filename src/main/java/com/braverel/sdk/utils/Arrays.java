/*
 * A linear equals search; a null array element throws, and a null value never matches.
 */
package com.braverel.sdk.utils;

public class Arrays {
    public static <T> boolean contain(T[] array, T value) {
        for (T item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}

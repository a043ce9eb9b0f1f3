/*
 * Joins a list of strings with a separator between items.
 */
package com.fenvavel.client.util;

import java.util.List;

/**
 * String helpers.
 */
public class StrUtils {

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives "". ["a","b"] with "," gives "a,b", and a null element is
        // appended as "null".
        for (int i = 0; list != null && i < list.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}

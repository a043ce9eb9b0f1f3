package com.fenvavel.opensdk.api;

/**
 * The charset named in a Content-Type value.
 */
public class CharsetUtil {

    /**
     * "text/html; charset=GBK" gives "GBK"; without a charset parameter, defaultCharset.
     */
    public static String parseCharset(String contentType, String defaultCharset) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }
}

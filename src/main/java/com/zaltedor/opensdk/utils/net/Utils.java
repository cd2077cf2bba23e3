package com.zaltedor.opensdk.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 URL encoding of query keys and values (null becomes "").
 */
public class Utils {

    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Spaces become "+", not "%20": "a b&c" gives "a+b%26c".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            return s;
        }
    }

    public static String toURLEncoded(String s) {
        return encode(s);
    }
}

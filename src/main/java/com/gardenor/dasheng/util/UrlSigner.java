package com.gardenor.dasheng.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the query part of a signed url.
 */
public class UrlSigner {

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** "k1=v1&k2=v2..." in the map's order, url-encoded; a null value counts as empty. */
    public static String buildQuery(Map<String, String> pairs) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=')
                    .append(encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}

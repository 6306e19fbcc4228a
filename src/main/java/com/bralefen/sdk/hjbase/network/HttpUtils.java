/*
 * Builds GET-style URLs by adding URL-encoded key=value pairs to a base URL. It picks "?" or "&"
 * so the result has a single query part. formatUrlByMethod walks the map once and passes each key
 * and value through encode.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * Adds params to url's query, URL-encoded, after "&" when url already has a query and after
     * "?" otherwise; e.g. ".../api/?sdk_module=live" with {liveid=7} gives
     * ".../api/?sdk_module=live&liveid=7".
     */
    public static String formatUrlByMethod(String url, Map<String, String> params) {
        // A null or empty map returns the same url string, with no trailing "?".
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A pair with a null key or a null value is left out entirely.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    static String encode(String value) {
        try {
            // URLEncoder writes a space as "+", so {q=a b} becomes "q=a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

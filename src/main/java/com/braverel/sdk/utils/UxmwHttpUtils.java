/*
 * Builds a form-encoded body from the map, posts it over one HttpURLConnection and reads back the
 * whole reply.
 */
package com.braverel.sdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UxmwHttpUtils {
    /**
     * POSTs the params form-encoded in UTF-8 and returns the answer's body. Any failure throws.
     */
    public static String httpPost(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes before every pair except the first, so {a=1, b=2} gives a=1&b=2,
            // in the map's iteration order.
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder escapes & and = and turns spaces into +, so a value cannot split a pair;
            // a null key or value throws.
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For a status of 400 or above, getInputStream throws an IOException, so error replies
            // never come back as a body.
            return new String(connection.getInputStream().readAllBytes(), "UTF-8");
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}

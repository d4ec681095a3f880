/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.utilities.basic;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text, random number, url-encoded body and paging helpers.
 */
public final class BasicUtility {
    private static final SecureRandom RANDOM = new SecureRandom();

    private BasicUtility() {
    }

    /** True for a value whose text is not blank. */
    public static boolean isValidString(Object value) {
        return value != null && !value.toString().trim().isEmpty();
    }

    /** A string of the given number of random decimal digits. */
    public static String getRandomNumber(int digits) {
        StringBuilder sb = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** The fields of a url-encoded body; an empty body gives an empty map. */
    public static Map<String, Object> getUrlParams(String body) throws UnsupportedEncodingException {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (body == null) {
            return params;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
        return params;
    }

    /**
     * The paging block of a list answer: offset, limit, total and the uris of the first, previous
     * and next pages (null where there is none), each carrying the other parameters.
     */
    public static Map<String, Object> getPaging(int offset, int limit, long total, String baseUrl,
            Map<String, String> otherParams) {
        StringBuilder extra = new StringBuilder();
        if (otherParams != null) {
            for (Map.Entry<String, String> e : otherParams.entrySet()) {
                extra.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        Map<String, Object> paging = new LinkedHashMap<String, Object>();
        paging.put("offset", offset);
        paging.put("limit", limit);
        paging.put("total", total);
        paging.put("first_page_uri", pageUri(baseUrl, 0, limit, extra));
        paging.put("previous_page_uri", offset > 0 ? pageUri(baseUrl, Math.max(0, offset - limit), limit, extra) : null);
        paging.put("next_page_uri", offset + limit < total ? pageUri(baseUrl, offset + limit, limit, extra) : null);
        return paging;
    }

    private static String pageUri(String baseUrl, int offset, int limit, StringBuilder extra) {
        return baseUrl + "?offset=" + offset + "&limit=" + limit + extra;
    }
}

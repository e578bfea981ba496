/*
 * Extracts parts of a URL string: the address before the query, and query parameters either as a
 * whole map or looked up by one name. Both parameter methods take the query text from getUrlParas
 * and split it on '&'. Each piece then goes through parseUrlParamItem, which returns a decoded,
 * trimmed, unquoted key and value, or null for a piece to skip.
 */
package com.milavan.middleware.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    public static String getBaseUrl(String strURL) {
        String strPage = null;
        String tmpStrURL = strURL.trim();
        String[] arrSplit = tmpStrURL.split("[?]");
        if (tmpStrURL.length() > 0 && arrSplit.length > 1 && arrSplit[0] != null) {
            strPage = arrSplit[0];
        }
        return strPage;
    }

    private static String getUrlParas(String strURL) {
        String strAllParam = null;

        // Decoding happens per key and value after splitting, so an encoded "%26" or "%3D"
        // inside a value stays part of that value.
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        // With a '?', the last non-blank piece is taken, so "a?b?c" yields "c"; without one, the
        // whole string is treated as the query.
        if (arrSplit.length >= 2) {
            for (int i = arrSplit.length - 1; i > -1; i--) {
                if (!StringUtils.isNullOrEmptyOrSpace(arrSplit[i])) {
                    strAllParam = arrSplit[i];
                    break;
                }
            }
        } else {
            strAllParam = strURL;
        }
        return strAllParam;

    }

    public static Map<String, String> getUrlParasRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlParam = getUrlParas(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            Map.Entry<String, String> entry = parseUrlParamItem(strSplit);
            // Pieces without '=' or with a blank key are skipped, and a repeated key keeps its
            // last value, so "k=1&k=2" gives k=2.
            if (entry == null || entry.getKey()
                    .trim()
                    .equals("")) {
                continue;
            }
            mapRequest.put(entry.getKey(), entry.getValue());
        }

        return mapRequest;
    }

    public static String getUrlParasRequestByName(String URL, String name) {
        String result = null;
        // A blank name, like a name that is not found, returns ""; only a null query returns null.
        // The first match wins, and the name must equal the decoded, trimmed key exactly.
        if (StringUtils.isNullOrEmptyOrSpace(name)) {
            return "";
        }
        String strUrlParam = getUrlParas(URL);
        if (strUrlParam == null) {
            return result;
        }
        //每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            Map.Entry<String, String> entry = parseUrlParamItem(strSplit);
            if (entry == null) {
                continue;
            }
            if (entry.getKey()
                    .equals(name)) {
                result = entry.getValue();
                break;
            }
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    private static Map.Entry<String, String> parseUrlParamItem(String params) {
        if (StringUtils.isNullOrEmptyOrSpace(params)) {
            return null;
        }
        if (!params.contains("=")) {
            return null;
        }
        // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c".
        int equalPostion = params.indexOf("=", 0);
        String key = params.substring(0, equalPostion);
        String value = params.substring(equalPostion + 1, params.length());
        try {
            // URLDecoder turns '+' into a space and %XX sequences into UTF-8 characters; if
            // decoding throws, the raw text is kept.
            key = URLDecoder.decode(key, "utf-8");
            value = URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (StringUtils.isNullOrEmptyOrSpace(key)) {
            return null;
        }
        key = key.trim();
        if (StringUtils.isNullOrEmptyOrSpace(value)) {
            value = "";
        } else {
            value = value.trim();
        }
        // One quote is stripped from each end independently, so "'x'", "\"x" and the mismatched
        // "'x\"" all give x; a lone "'" becomes empty, and the end check is then skipped.
        if (!value.isEmpty() && (value.charAt(0) == "'".charAt(0) || value.charAt(0) == "\"".charAt(0))) {
            value = value.substring(1, value.length()); // 去除引号
        }

        // 去除引号
        if (!value.isEmpty() && (value.charAt(value.length() - 1) == "'".charAt(0) || value.charAt(value.length() - 1) == "\"".charAt(0))) {
            value = value.substring(0, value.length() - 1); // 去除引号
        }
        Map.Entry<String, String> item = new MapEntry(key, value);

        return item;
    }

    /**
     * Plain holder for one parsed pair; the key is fixed once constructed.
     */
    private static class MapEntry implements Map.Entry<String, String> {
        private String key;
        private String value;

        public MapEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public String setValue(String object) {
            value = object;
            return value;
        }
    }

}

/*
 * Parses URL query strings into key/value pairs. getUrlParas isolates the query part, the public
 * methods split it on '&', and parseUrlParamItem turns each piece into a decoded, trimmed
 * key/value pair. getUrlParasRequest collects all pairs into a map, while getUrlParasRequestByName
 * returns the first match for one name.
 */
package com.milavan.middleware.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

	public static String getBaseUrl(String strURL) {
		String strPage = null;
		String strTrimmedURL = strURL.trim();
		String[] arrSplit = strTrimmedURL.split("[?]");
		if (strTrimmedURL.length() > 0 && arrSplit.length > 1) {
			if (arrSplit[0] != null) {
				strPage = arrSplit[0];
			}
		}
		return strPage;
	}

	private static String getUrlParas(String strURL) {
		
		// Decoding happens per key and value after splitting, so an encoded '&', '=' or '?'
		// inside a value stays part of that value.
		strURL = strURL.trim();
		
        String[] arrSplit = null;
        String strAllParam = null;
        arrSplit = strURL.split("[?]");
        
        // The last non-blank '?' segment is used, e.g. "u?a=1?b=2" gives "b=2"; with no '?', the
        // whole string is treated as the query.
        if (arrSplit.length >= 2) {
            for(int i = arrSplit.length - 1; i>-1; i--)
            {
                if(!StringUtils.isNullOrEmptyOrSpace(arrSplit[i]))
                {
                    strAllParam = arrSplit[i];
                    break;
                }
            }
            strURL = strAllParam;
        }
		
        return strURL;
    }

	public static Map<String, String> getUrlParasRequest(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();

		String[] arrSplit = null;
		String strUrlParam = getUrlParas(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		String strSplit = "&";
		arrSplit = strUrlParam.split("[" + strSplit + "]");
		for (String strSplitItem : arrSplit) {
			Map.Entry<String, String> mapEntry = parseUrlParamItem(strSplitItem);
			if (mapEntry != null && !mapEntry.getKey().trim().equals("")) {
				// A repeated key keeps its last value, e.g. "a=1&a=2" maps a to "2".
				mapRequest.put(mapEntry.getKey(), mapEntry.getValue());
			}
		}
		return mapRequest;
	}

	public static String getUrlParasRequestByName(String URL, String name) {
		// A blank name returns "", the same as a name that is not found; null is returned only
		// when no query part could be isolated.
		if(StringUtils.isNullOrEmptyOrSpace(name))
		{
			return "";
		}
		
		String[] arrSplit = null;
		String strUrlParam = getUrlParas(URL);
		if (strUrlParam == null) {
			return null;
		}
		String strSplit = "&";
		arrSplit = strUrlParam.split("[" + strSplit + "]");
		for (String strSplitItem : arrSplit) {
			Map.Entry<String, String> mapEntry = parseUrlParamItem(strSplitItem);
			if (mapEntry != null) {
				// Matches the decoded, trimmed key exactly and case-sensitively, returning the
				// first occurrence.
				if (mapEntry.getKey().equals(name)) {
					return mapEntry.getValue();
				}
			}
		}
		return "";
	}

	private static Map.Entry<String, String> parseUrlParamItem(String kv) {
		String strKey = null;
		String strValue = null;
		MapEntry mapEntry = null;
		if(StringUtils.isNullOrEmptyOrSpace(kv) || !kv.contains("=")){
			return null;
		}
		
		String strSplit = "=";
		// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; a piece without '='
		// yields null.
		int selectPos = kv.indexOf(strSplit, 0);
		strKey = kv.substring(0, selectPos);
		strValue = kv.substring(selectPos + 1, kv.length());
		try {
			// URLDecoder also turns '+' into a space before the pair is trimmed.
			strKey = URLDecoder.decode(strKey, "utf-8");
			strValue = URLDecoder.decode(strValue, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A key that is blank after decoding makes the whole piece yield null.
		if (!StringUtils.isNullOrEmptyOrSpace(strKey)) {
			strKey = strKey.trim();
			if(StringUtils.isNullOrEmptyOrSpace(strValue))
			{
				strValue = "";
			}else
			{
				strValue = strValue.trim();
			}
			// strip surrounding quotes from the value
			if(strValue.length() > 0 && ((strValue.charAt(0) == ("\'").charAt(0)) || (strValue.charAt(0) == ("\"").charAt(0))))
			{
				// One leading and one trailing quote are removed independently, so 'Bob' and 'Bob"
				// both become Bob, and a value of just one quote becomes empty.
				strValue = strValue.substring(1, strValue.length());
			}
			if(strValue.length() > 0 && ((strValue.charAt(strValue.length() - 1) == ("\'").charAt(0)) || (strValue.charAt(strValue.length() - 1) == ("\"").charAt(0))))
			{
				strValue = strValue.substring(0, strValue.length() - 1);
			}
			mapEntry = new MapEntry(strKey, strValue); 
		}
		return mapEntry;
	}
	
	/**
	 * Minimal pair holder that parseUrlParamItem returns; callers here only read its key and
	 * value.
	 */
	private static class MapEntry implements Map.Entry<String, String> 
	{
		private String key;
		private String value;
		public MapEntry(String k,String v)
		{
			this.key = k;
			this.value = v;
		}
		@Override
		public String getKey() {
			return this.key;
		}

		@Override
		public String getValue() {
			return this.value;
		}

		@Override
		public String setValue(String object) {
			this.value = object;
			return this.value;
		}
		
	}

}

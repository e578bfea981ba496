/*
 * Builds the authorization value for storage requests: genSign joins five parts into one string,
 * signs it with the secret using HMAC-SHA1 and puts the key id in front, while getGmt supplies the
 * date part.
 */
package com.milavan.android.moblieyun.dss.utils;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * DSS 请求签名：Auth = keyId:Base64(HmacSHA1(secret, method\nmd5\ntype\ndate\nresource))
 */
public class DssSignUtils {

    private static final String ALGORITHM = "HmacSHA1";

    public static String genSign(String accessKeyId, String accessKeySecret, String httpMethod, String contentType,
                                 String contentMd5, Date date, String resource) throws Exception {
        // nvl keeps every part on its own line even when it is null, e.g. GET with no type and no
        // MD5 gives GET, two empty lines, the date, then the resource.
        String toSign = nvl(httpMethod) + "\n" + nvl(contentMd5) + "\n" + nvl(contentType) + "\n"
                + getGmt(date) + "\n" + nvl(resource);
        Mac mac = Mac.getInstance(ALGORITHM);
        // The secret must not be null, or getBytes throws.
        mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), ALGORITHM));
        byte[] sign = mac.doFinal(toSign.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 text free of line breaks.
        return accessKeyId + ":" + Base64.encodeToString(sign, Base64.NO_WRAP);
    }

    /**
     * RFC 1123 date in GMT, e.g. "Tue, 03 Jan 2017 08:00:00 GMT".
     */
    public static String getGmt(Date date) {
        // Locale.US keeps day and month names in English on any device, and a new formatter on
        // each call avoids sharing one SimpleDateFormat between threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }
}

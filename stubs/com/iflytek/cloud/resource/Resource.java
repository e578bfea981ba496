// Compile-only stand-in for the speech SDK's internals used by the (dead) ad-config code in com/iflytek/cloud/a: does a language tag match the device language.
package com.iflytek.cloud.resource;

import java.util.Locale;

public class Resource {

    public static boolean matchLanguage(String lang) {
        return lang != null && Locale.getDefault().getLanguage().equalsIgnoreCase(lang.split("[_-]")[0]);
    }
}

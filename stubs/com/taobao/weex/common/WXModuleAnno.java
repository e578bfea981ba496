// Compile-only stand-in for the page-script engine (its pages are dead code in this app): marks module methods callable from JS.
package com.taobao.weex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no elements here, unlike Weex's annotation, which has runOnUIThread and moduleMethod
 * elements.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXModuleAnno {
}

// Compile-only stand-in for the page-script engine (its pages are dead code in this app): image quality (type only).
package com.taobao.weex.dom;

/**
 * Has no constants here, unlike Weex's enum, which names quality levels such as LOW and HIGH.
 */
public enum WXImageQuality {
}

// Compile-only stand-in for the page-script engine (its pages are dead code in this app): image loading strategy (type only).
package com.taobao.weex.common;

public class WXImageStrategy {
}

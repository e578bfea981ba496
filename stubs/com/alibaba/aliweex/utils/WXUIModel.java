// Compile-only stand-in for the page-script container library (dead code in this app): UI state of a page (type only).
package com.alibaba.aliweex.utils;

public class WXUIModel {
}

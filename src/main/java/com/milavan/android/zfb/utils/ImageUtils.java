/*
 * Declares an empty class with no fields or methods.
 */
package com.milavan.android.zfb.utils;

public class ImageUtils {

}

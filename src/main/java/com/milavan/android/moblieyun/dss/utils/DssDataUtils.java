/*
 * Declares a public class with no fields, methods or declared constructors.
 */
package com.milavan.android.moblieyun.dss.utils;

public class DssDataUtils {
}

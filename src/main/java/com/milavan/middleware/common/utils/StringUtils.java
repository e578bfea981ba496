package com.milavan.middleware.common.utils;

/** The same checks as middleware.utils.StringUtils, under the name this package's callers use. */
public class StringUtils extends com.milavan.middleware.utils.StringUtils {
}

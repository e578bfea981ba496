/*
 * Applies to types only and is kept at run time, so the name can be read from the class by
 * reflection.
 */
package com.milavan.middleware.common.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** UT page name of a screen (page appear/disappear and control events). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UTPages {
    String name();
}

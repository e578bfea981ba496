/*
 * Runtime-retained annotation on request classes, so the mtop layer can read the API name,
 * version, flags and response class by reflection.
 */
package com.milavan.middleware.mtop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Names the mtop API of a request class and the response class its reply is parsed into.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MtopApi {
    String api();

    /**
     * Requests that set nothing use version "1.0" with no ecode and no session.
     */
    String VERSION() default "1.0";

    boolean NEED_ECODE() default false;

    boolean NEED_SESSION() default false;

    Class<? extends BaseOutDo> clazz();
}

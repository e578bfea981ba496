/*
 * Runtime-retained class annotation carrying a project name, so it can be read by reflection.
 */
package com.milavan.middleware.mtop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** scm project a request is routed to (BaseMtopRequest.getScmProject). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MtopProject {
    /**
     * An empty string is the value when the annotation names no project.
     */
    String project() default "";
}

package com.milavan.android.zfb.mtop;

public @interface MtopProject {
    String project() default "";
}

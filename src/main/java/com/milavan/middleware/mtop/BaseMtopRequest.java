/*
 * Base class for Mtop data objects. The constructor reads @MtopApi from the runtime subclass and
 * copies the api name, version and both flags into public fields; these stay null or false when
 * the annotation is absent. getScmProject reads @MtopProject and returns null without it.
 */
package com.milavan.middleware.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class BaseMtopRequest implements IMTOPDataObject {

    public String API_NAME;

    public String VERSION;

    /**
     * 是否需要应用鉴权码
     */
    public boolean NEED_ECODE = false;

    /**
     * 标识该API是否有Session值传递
     */
    public boolean NEED_SESSION = false;

    public BaseMtopRequest() {
        init();
    }

    /**
     * Runs from this constructor, before subclass field initializers, so an override cannot rely
     * on its own class's fields.
     */
    protected void init() {
        MtopApi mApi = getClass().getAnnotation(MtopApi.class);
        if (mApi != null) {
            API_NAME = mApi.api();
            VERSION = mApi.VERSION();
            NEED_ECODE = mApi.NEED_ECODE();
            NEED_SESSION = mApi.NEED_SESSION();
        }
    }

    public MtopApi getApi() {
        return getClass().getAnnotation(MtopApi.class);
    }

    public String getScmProject() {
        String ret = null;
        MtopProject pt = getClass().getAnnotation(MtopProject.class);
        if (pt != null) {
            ret = pt.project();
        }
        return ret;
    }
}

/*
 * Copies annotation values the same way as BaseMtopRequest and adds a session string with a getter
 * and setter. Here @MtopApi is required: init reads it without a null check, so construction fails
 * when it is missing.
 */
package com.milavan.middleware.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * XMtopRequest 基于{@link MtopApi},实现了{@link IMTOPDataObject},继承于此类即可解析注解获取相应的api{@link #API_NAME},{@link #VERSION},{@link #NEED_ECODE},{@link #NEED_SESSION}
 */
public abstract class XMtopRequest implements IMTOPDataObject {

    public String API_NAME;

    public String VERSION;

    /**
     * Set only by callers; nothing here ties it to NEED_SESSION.
     */
    public String session;

    /**
     * 是否需要应用鉴权码
     */
    public boolean NEED_ECODE = false;

    /**
     * 标识该API是否有Session值传递
     */
    public boolean NEED_SESSION = false;

    public XMtopRequest() {
        init();
    }

    protected void init() {
        MtopApi mApi = getClass().getAnnotation(MtopApi.class);
        API_NAME = mApi.api();
        VERSION = mApi.VERSION();
        NEED_ECODE = mApi.NEED_ECODE();
        NEED_SESSION = mApi.NEED_SESSION();
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public MtopApi getApi() {
        return getClass().getAnnotation(MtopApi.class);
    }
}

/*
 * Reply to saving often-used pages; data is typed Object, so a body of any shape is accepted and
 * nothing is mapped into fields.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 保存常用页面的回执，内容不读
 */
public class UpdateOftenUsedPageResponse extends BaseOutDo {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

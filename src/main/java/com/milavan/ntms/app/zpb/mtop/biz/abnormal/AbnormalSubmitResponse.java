/*
 * Response class named in AbnormalSubmitRequest's annotation; getData always returns null.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import mtopsdk.mtop.domain.BaseOutDo;

public class AbnormalSubmitResponse extends BaseOutDo
{
    @Override
    public Object getData() {
        return null;
    }
}

/*
 * Groups the request and response types of the exception-reply mtop API; the annotation ties
 * CreateReplyRequest to that API name and to CreateReplyResponse.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class CreateReply 
{
    @MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.reply",
            clazz = CreateReplyResponse.class)
    public static class CreateReplyRequest extends BaseRequest
    {
        public Long exceptionId;
        public String exceptionReplyContent;
        public Long replyCreater;
        public List<String> exceptionReplyImageList;
    }
    
    /**
     * Inner, non-static class, so an instance needs an enclosing CreateReply; getData returns a
     * new non-null object on each call.
     */
    public class CreateReplyResponse extends BaseOutDo
    {
        @Override
        public Object getData() {
            return new Object();
        }
    }
}

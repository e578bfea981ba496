/*
 * Groups the request and response for fetching the reply list of one exception record.
 * GetReplyListRequest carries the exception id. Its MtopApi annotation ties it to the API name and
 * to GetReplyListResponse as the type the reply is read into. The response nests a DataList of
 * AbnormalConversationData, and its getters create empty containers on null, so
 * getData().getData() never returns null.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalConversationData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetReplyList {

    /**
     * GetReplyListResponse and its DataList are inner, not static, classes: each instance needs an
     * enclosing GetReplyList or GetReplyListResponse object. That is why getData builds the
     * DataList from the current response.
     */
    public class GetReplyListResponse extends BaseOutDo{
        public GetReplyList.GetReplyListResponse.DataList data;

        @Override
        public GetReplyList.GetReplyListResponse.DataList getData() {
            if (data == null)
                data = new GetReplyList.GetReplyListResponse.DataList();
            return data;
        }

        public void setData(GetReplyList.GetReplyListResponse.DataList data) {
            this.data = data;
        }

        public class DataList
        {
            public List<AbnormalConversationData> data;

            public List<AbnormalConversationData> getData() {
                if (data == null)
                    data = new ArrayList<>();
                return data;
            }

            public void setData(List<AbnormalConversationData> data) {
                this.data = data;
            }
        }
    }

    @MtopApi(api ="mtop.milavan.tms.wireless.facade.exception.getreplylist",
            clazz = com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList.GetReplyListResponse.class)
    public static class GetReplyListRequest extends BaseRequest {

        public Long exceptionId;   // 异常件Id

    }

}

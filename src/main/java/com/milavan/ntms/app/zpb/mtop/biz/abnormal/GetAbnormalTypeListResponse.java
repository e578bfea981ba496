/*
 * Response wrapper for the abnormal-type list call: the outer object holds a DataList, and the
 * DataList holds the list of AbnormalTypeData. Both getters create an empty container when the
 * field is null. Callers can therefore chain getData().getData() without null checks and get an
 * empty list when nothing arrived.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取异常类型的列表
 */

public class GetAbnormalTypeListResponse extends BaseOutDo{
    private com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListResponse.DataList data;

    @Override
    public DataList getData() {
        if (data == null)
            data = new DataList();
        return data;
    }

    public void setData(DataList data) {
        this.data = data;
    }

    /**
     * DataList is an inner, non-static class, so an instance exists only inside an enclosing
     * response object.
     */
    public class DataList
    {
        public List<AbnormalTypeData> data;

        public List<AbnormalTypeData> getData() {
            if (data == null)
                data = new ArrayList<>();
            return data;
        }

        public void setData(List<AbnormalTypeData> data) {
            this.data = data;
        }
    }
}

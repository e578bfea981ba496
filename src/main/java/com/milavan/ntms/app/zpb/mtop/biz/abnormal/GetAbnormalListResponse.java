/*
 * Response that holds a list of AbnormalData inside a DataList; both getters create and store an
 * empty value when theirs is null, so getData never returns null.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetAbnormalListResponse extends BaseOutDo
{
    /**
     * Inner, non-static class, so creating one needs an enclosing response instance.
     */
    public class DataList
    {
        public List<AbnormalData> data;

        public List<AbnormalData> getData() {
            if (data == null) {
                data = new ArrayList<AbnormalData>();
            }
            return data;
        }

        public void setData(List<AbnormalData> data) {
            this.data = data;
        }
    }

    public DataList data;

    /**
     * For a response with no data, this returns a new empty DataList whose getData gives an empty
     * list, and later calls return those same objects.
     */
    @Override
    public DataList getData() {
        if(data == null) {
            data = new DataList();
        }
        return data;
    }

    public void setData(DataList data) {
        this.data = data;
    }
}

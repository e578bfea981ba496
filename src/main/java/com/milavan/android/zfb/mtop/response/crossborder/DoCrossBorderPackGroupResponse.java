/*
 * Reply to grouping or ungrouping a cross-border package: PackResult exposes weight, waybill count
 * and package code as public strings, plus a cleanBigBagInfo flag that is false unless sent.
 */
package com.milavan.android.zfb.mtop.response.crossborder;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 跨境集包/取消集包
 */
public class DoCrossBorderPackGroupResponse extends BaseOutDo {

    private PackResult data;

    @Override
    public PackResult getData() {
        return data;
    }

    public void setData(PackResult data) {
        this.data = data;
    }

    public static class PackResult {
        public String weight;
        public String waybillCount;
        public String packageCode;
        public boolean cleanBigBagInfo;
    }
}

/*
 * Reply to finishing a cross-border big bag; its only field, cleanBigBagInfo, is public and reads
 * false when the server omits it.
 */
package com.milavan.android.zfb.mtop.response.crossborder;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 跨境完成大包
 */
public class DoCrossBorderPackFinishResponse extends BaseOutDo {

    private PackFinish data;

    @Override
    public PackFinish getData() {
        return data;
    }

    public void setData(PackFinish data) {
        this.data = data;
    }

    public static class PackFinish {
        public boolean cleanBigBagInfo;
    }
}

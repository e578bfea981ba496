/*
 * A response type whose payload holds a total box count and a scanned box count as longs. Unlike
 * the Parcelable responses, its Data is a plain holder with getters and setters.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetBatchForHandoverResponse extends BaseMtopResponse
{
    private Data data;  //业务数据

    @Override
    public Data getData()
    {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data
    {
        private long    totalBox;   //总箱数
        private long    scannedBox; //已扫箱数

        public long getTotalBox()
        {
            return totalBox;
        }

        public void setTotalBox(long totalBox)
        {
            this.totalBox = totalBox;
        }

        public long getScannedBox()
        {
            return scannedBox;
        }

        public void setScannedBox(long scannedBox)
        {
            this.scannedBox = scannedBox;
        }
    }
}

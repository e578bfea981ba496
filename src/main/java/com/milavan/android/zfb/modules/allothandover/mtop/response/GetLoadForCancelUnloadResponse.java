/*
 * A response type whose payload is a plain holder for a total and a scanned count, both longs. The
 * payload is created on demand when missing.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetLoadForCancelUnloadResponse extends BaseMtopResponse
{
    private Data data;  //取消卸车业务数据

    /**
     * If no Data was set, an empty one is created and kept, so this never returns null and both
     * counts start at 0.
     */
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
        private long    amount;                 //订单总数
        private long    scannedAmount;          //已扫订单数

        public void setAmount(long amount)
        {
            this.amount = amount;
        }

        public long getAmount()
        {
            return amount;
        }

        public void setScannedAmount(long scannedAmount)
        {
            this.scannedAmount = scannedAmount;
        }

        public long getScannedAmount()
        {
            return scannedAmount;
        }
    }
}

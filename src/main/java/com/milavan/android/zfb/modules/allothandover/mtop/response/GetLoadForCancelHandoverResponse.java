/*
 * A response type whose payload is a plain holder for two long counts, a total and a scanned
 * amount. getData creates an empty payload when none is present.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetLoadForCancelHandoverResponse extends BaseMtopResponse
{
    private Data data;  //业务数据

    /**
     * Lazily fills in an empty Data, so callers never receive null here. Counts read 0 until set.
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
        private long    amount;                   //获取总数
        private long    scannedAmount;            //已扫描数

        public void setScannedAmount(long scannedAmount)
        {
            this.scannedAmount = scannedAmount;
        }

        public void setAmount(long amount)
        {
            this.amount = amount;
        }

        public long getScannedAmount()
        {
            return scannedAmount;
        }

        public long getAmount()
        {
            return amount;
        }
    }
}

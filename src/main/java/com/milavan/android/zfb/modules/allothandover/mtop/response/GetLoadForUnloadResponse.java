/*
 * A response type whose payload is a plain holder with a total and a scanned count as longs.
 * getData supplies an empty payload when none exists.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetLoadForUnloadResponse extends BaseMtopResponse
{
    private Data data;  //卸车业务数据

    /**
     * Creates an empty Data on first access when none was set, so the result is non-null with
     * zeroed counts.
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
        private long    amount;                 //获取总数
        private long    scannedAmount;          //已扫描数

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

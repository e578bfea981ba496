/*
 * Plain holder with no logic. The weight and volume units are whatever the code that fills it
 * uses, and unset numbers read as 0.
 */
package com.milavan.android.zfb.widget;

/**
 * Batch summary shown by TransScanHeaderView: batch number, package count, weight and volume.
 */
public class ScanBatchContentInfo {
    private String batchNo;
    private int count;
    private float weight;
    private float volume;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}

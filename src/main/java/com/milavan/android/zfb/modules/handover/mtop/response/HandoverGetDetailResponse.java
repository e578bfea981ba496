/*
 * Holds the reply to the load-order detail query. The response wraps one Data object with the load
 * order code, the driver's name, phone and plate, and totals for packages, weight and volume.
 * getData never returns null, because on its first call it creates and keeps an empty Data when
 * none was set.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * @Description: 大包详情信息查询
 */
public class HandoverGetDetailResponse extends BaseMtopResponse{

    private Data data;

    /**
     * Returns the concrete Data type, so callers read the detail fields without a cast.
     */
    @Override
    public Data getData() {
        // An empty Data leaves its strings null and its totals at zero, so a reply with no data
        // reads as zero packages instead of failing.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        /**
         * 车货关联单号
         */
        private String loadOrderCode;

        /**
         * 司机手机号
         */
        private String driverPhone;

        /**
         * 司机名称
         */
        private String driverName;

        /**
         * 车牌号
         */
        private String driverLicense;

        /**
         * 包裹数量
         */
        private long packageSum;

        /**
         * 重量
         */
        private double weightSum;

        /**
         * 体积
         */
        private double volumeSum;

        /**
         * 大包号
         */
        private String shipperCodeTxt;

        /**
         * Weight and volume are doubles with no unit fixed here; the setters store the values
         * exactly as given.
         */
        public double getWeightSum() {
            return weightSum;
        }

        public void setWeightSum(double weightSum) {
            this.weightSum = weightSum;
        }

        public double getVolumeSum() {
            return volumeSum;
        }

        public void setVolumeSum(double volumeSum) {
            this.volumeSum = volumeSum;
        }

        public String getShipperCodeTxt() {
            return shipperCodeTxt;
        }

        public void setShipperCodeTxt(String shipperCodeTxt) {
            this.shipperCodeTxt = shipperCodeTxt;
        }

        public String getDriverLicense() {
            return driverLicense;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        /**
         * Stored as a long here, while the load-task item keeps its package count as an int.
         */
        public long getPackageSum() {
            return packageSum;
        }

        public void setPackageSum(long packageSum) {
            this.packageSum = packageSum;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }
    }
}

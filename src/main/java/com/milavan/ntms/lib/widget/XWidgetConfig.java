/*
 * A single shared instance holds a host-supplied XWidgetStub that widgets query for device traits.
 * isPDA returns false until init provides a stub, and a later init replaces it.
 */
package com.milavan.ntms.lib.widget;

/**
 * 控件的配置类，实现数据或者其他功能的回调
 */

public class XWidgetConfig {

    private static final XWidgetConfig xconfig = new XWidgetConfig();
    private XWidgetStub mStub;

    private XWidgetConfig() {
    }

    public static XWidgetConfig getInstance() {
        return xconfig;
    }

    public void init(XWidgetStub stub) {
        this.mStub = stub;
    }

    /**
     * 判断是否为PDA设备
     * 
     * @return
     */
    public boolean isPDA() {
        return mStub == null ? false : mStub.isPDA();
    }

    public interface XWidgetStub {

        /**
         * 判断是否为PDA
         * 
         * @return
         */
        boolean isPDA();
    }
}

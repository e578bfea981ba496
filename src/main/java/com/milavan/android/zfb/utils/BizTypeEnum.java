/*
 * Business type codes, each with a numeric value and a Chinese description; parse and parseDesc
 * find a constant by value with a linear scan over values().
 */
package com.milavan.android.zfb.utils;

public enum BizTypeEnum {
    UNKNOWN(0, "未知"), NORMAL(5, "正向"), OTHER(10, "其它收/发货"), RETURN_GOODS(15, "退货"), DISPATCH_AGAIN(20, "再配");

    private int value;
    private String desc;

    private BizTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Returns null for a null or unknown value, e.g. parse(15) gives RETURN_GOODS, parse(3) gives
     * null.
     */
    public static BizTypeEnum parse(Integer value) {
        if (value != null) {
            for (BizTypeEnum b : values()) {
                if (b.getValue() == value) {
                    return b;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same lookup, but returns "" instead of null when nothing matches.
     */
    public static String parseDesc(Integer value) {
        if (value != null) {
            for (BizTypeEnum b : values()) {
                if (b.getValue() == value) {
                    return b.getDesc();
                }
            }
            return "";
        }

        return "";
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}

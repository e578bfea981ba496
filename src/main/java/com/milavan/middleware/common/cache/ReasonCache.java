/*
 * Keeps a process-wide map from an integer code to a list of reasons, each reason exposing a code
 * string, display text and an enabled flag. All static accessors reach the map through
 * getReasonMap, which creates it on first use, so callers never see a null map.
 * onSaveInstanceState and onRestoreInstanceState carry the map through a Bundle, with one
 * parcelable list per code nested under a single key. getReasonText is an instance method that
 * searches every stored list for a reason code.
 */
package com.milavan.middleware.common.cache;

import android.os.Bundle;
import android.os.Parcelable;

import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原因码缓存
 */
public class ReasonCache {

    /**
     * Bundle key under which the whole map is saved, one parcelable list per code.
     */
    private static final String KEY_REASON = "key_reason_mgr";

    /**
     * Reasons must be Parcelable so each list can go into a Bundle as a parcelable array list.
     */
    public interface IReason extends Parcelable {

        /**
         * 获得原因码
         */
        String getReasonCode();

        /**
         * 获得原因码文案
         */
        String getReasonText();

        /**
         * 是否可用
         */
        boolean enable();
    }

    /**
     * <code, ReasonList>
     */
    private static Map<Integer, List<IReason>> mReasonMap;

    /**
     * Returns null when no list was put for the code.
     */
    public static List<IReason> getReasonList(int code) {
        return getReasonMap().get(code);
    }

    /**
     * Stores the caller's list itself, replacing any earlier list for the same code.
     */
    public static void putReasonList(int code, List<IReason> reasonList) {
        getReasonMap().put(code, reasonList);
    }

    public static void clearReason() {
        getReasonMap().clear();
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // 序列化缓存
            // Each code's list is kept as parcelables, so restore rebuilds the reasons' own
            // classes.
            Bundle reasons = new Bundle();
            for (Map.Entry<Integer, List<IReason>> entry : getReasonMap().entrySet()) {
                // Each code becomes a string key, so code 12 is saved under "12". The values are
                // copied into a new ArrayList because putParcelableArrayList takes an ArrayList.
                reasons.putParcelableArrayList(String.valueOf(entry.getKey()), new ArrayList<Parcelable>(entry.getValue()));
            }
            outState.putBundle(KEY_REASON, reasons);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 反序列化缓存
            Bundle reasons = savedInstanceState.getBundle(KEY_REASON);
            // A missing entry leaves the current map untouched.
            if (reasons != null) {
                HashMap<Integer, List<IReason>> map = new HashMap<>();
                for (String code : reasons.keySet()) {
                    // Integer.valueOf reverses the String.valueOf used when saving, so "12" maps
                    // back to 12.
                    map.put(Integer.valueOf(code), reasons.<IReason>getParcelableArrayList(code));
                }
                // Replaces the whole map, so codes cached before the restore but absent from the
                // Bundle are dropped.
                setReasonMap(map);
            }
        }
    }

    private static synchronized void setReasonMap(Map<Integer, List<IReason>> reasonMap) {
        mReasonMap = reasonMap;
    }

    /**
     * The class lock covers only the lazy creation and the swap in setReasonMap. Reads and writes
     * through the returned map run without it.
     */
    private static synchronized Map<Integer, List<IReason>> getReasonMap() {
        if (mReasonMap == null) {
            mReasonMap = new HashMap<>();
        }
        return mReasonMap;
    }

    /**
     * 将原因码转换成原因码文案
     */
    public String getReasonText(String reasonCode) {
        String text = null;
        // A null or blank code returns null without scanning.
        if (StringUtils.isBlank(reasonCode)) return text;
        Map<Integer, List<IReason>> reasonMap = getReasonMap();
        for (List<IReason> reasonList : reasonMap.values()) {
            for (IReason reason : reasonList) {
                if (reasonCode.equals(reason.getReasonCode())) {
                    text = reason.getReasonText();
                    // break leaves only the inner list. If several lists hold the same code, the
                    // last match in HashMap iteration order is returned.
                    break;
                }
            }
        }
        return text;
    }
}

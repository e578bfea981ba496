/*
 * Holds one lazily created shared instance and constants: a project tag that each request class
 * passes to its project annotation, and three station type codes.
 */
package com.milavan.android.zfb.modules.handover.mtop;

public class HandoverDataManager {
    private static HandoverDataManager instance;

    public static final String PRODUCT_TAG = "";

    public static final int STATIONTYPE_SITE = 1;
    public static final int STATIONTYPE_STATION = 2;
    public static final int STATIONTYPE_OTHER = 3;


    private HandoverDataManager() {
        // The constructor stores itself in the static field, so getInstance only calls new and
        // never assigns the result.
        instance = this;
    }

    public static HandoverDataManager getInstance() {
        if (instance == null) {
            synchronized (HandoverDataManager.class) {
                if (instance == null) {
                    new HandoverDataManager();
                }
            }
        }
        return instance;
    }


}

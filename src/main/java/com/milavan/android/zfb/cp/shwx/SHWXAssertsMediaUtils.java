/*
 * Builds, once for the shared instance, a lookup from trimmed lowercase sound names to asset paths
 * in the shwx asset folder, then answers lookups against it. Each key is the asset's file name
 * without its first character and extension. The context given to the first instance call is the
 * one kept; later calls return that instance and ignore their argument.
 */
package com.milavan.android.zfb.cp.shwx;

import android.content.Context;

import com.milavan.middleware.utils.StringUtils;

import java.util.HashMap;

public class SHWXAssertsMediaUtils {

    /**
     * Values are shwx/ followed by the full asset file name.
     */
    private HashMap<String, String> mSoundPoolMap;
    private Context context;

    private static volatile SHWXAssertsMediaUtils singleton;

    private SHWXAssertsMediaUtils(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        //初始化声音池
        if (mSoundPoolMap == null) {
            mSoundPoolMap = new HashMap<String, String>();
            try {
                String[] mp3Files = context.getAssets().list("shwx");
                if (mp3Files != null && mp3Files.length > 0) {
                    for (String mp3Name : mp3Files) {
                        if (!StringUtils.isEmpty(mp3Name)) {
                            String name = getNameFromPath(mp3Name);
                            if (!StringUtils.isEmpty(name)) {
                                name = name.trim().toLowerCase();
                                mSoundPoolMap.put(name, "shwx/" + mp3Name);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // the map stays empty if the assets cannot be listed
            }

        }
    }

    public boolean isHaveFile(String name) {
        return !StringUtils.isEmpty(getFileName(name));
    }

    /**
     * Normalises input as init does, so " Hello " finds the hello entry; empty or unknown names
     * give null.
     */
    public String getFileName(String name) {
        if (!StringUtils.isEmpty(name)) {
            name = name.trim().toLowerCase();
            if (mSoundPoolMap.containsKey(name)) {
                return mSoundPoolMap.get(name);
            }
        }
        return null;
    }

    // key is the file name without its first character and its extension
    private String getNameFromPath(String mp3Name) {
        // For xhello.mp3 the dot is at index 6, giving hello. No dot (-1), or a dot at index 0 or
        // 1, leaves no key and returns null.
        int dotIndex = mp3Name.indexOf('.');
        if (dotIndex <= 1) {
            return null;
        } else {
            return mp3Name.substring(1, dotIndex);
        }
    }

    public static SHWXAssertsMediaUtils instance(Context context) {
        if (singleton == null) {
            singleton = new SHWXAssertsMediaUtils(context);
        }
        return singleton;
    }

}

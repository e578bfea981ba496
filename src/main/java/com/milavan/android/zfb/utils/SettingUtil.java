/*
 * Holds app settings in static fields mirrored to SharedStoreUtil's preferences: each setter
 * writes both the field and the stored value. init loads the voice, PDA and handover flags from
 * storage, and their getters answer from the fields alone, so before init they return their
 * initial values. The no-enter flag is instead read from storage on every query, and the shortcut
 * flag is loaded on its first query.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;

import com.milavan.android.zfb.manager.PermissionManager;

/**
 * 设置工具类
 */
public class SettingUtil {

    private static boolean openNoEnter;
    /**
     * False until init runs, so until then MediaPlayerUtils only plays forced requests.
     */
    private static boolean openVoice;
    /**
     * Starts true, matching the default init reads with, so a missing key and a class not yet
     * initialized give the same answer.
     */
    private static boolean isPdaModel = true;
    private static boolean isNewHandover = true;
    /**
     * Boxed so that null means not loaded yet; isShortcutEnable fills it on the first call.
     */
    private static Boolean shortcutEnable;

    private static final String key_no_enter = "key_no_enter";
    private static final String key_voice_open = "key_voice_open";
    private static final String key_pda = "key_pda";
    private static final String key_new_handover = "key_new_handover";
    private static final String KEY_SHORTCUT_ENABLE = "key_shortcut_enable";

    private static final boolean DEFAULT_SHORTCUT_ENABLE = true;

    /**
     * The voice and no-enter keys default to false when absent, the PDA and handover keys to true.
     */
    public static void init(Context context) {
        openNoEnter = readOpenNoEnter(context);
        openVoice = readOpenVoice(context);
        isPdaModel = SharedStoreUtil.getBoolean(context, key_pda, true);
        isNewHandover = SharedStoreUtil.getBoolean(context, key_new_handover, true);
    }

    private static boolean readOpenNoEnter(Context context) {
        return SharedStoreUtil.getBoolean(context, key_no_enter);
    }

    private static boolean readOpenVoice(Context context) {
        return SharedStoreUtil.getBoolean(context, key_voice_open);
    }

    /**
     * 是否开启免扫模式
     */
    public static boolean isOpenNoEnter(Context context) {
        // Goes to preferences each time rather than to a cached field; apply updates the in-memory
        // preferences at once, so a value just set is seen here.
        return readOpenNoEnter(context);
    }

    /**
     * 开启免扫模式
     * @param context
     * @param isOpenNoEnter
     */
    public static void setOpenNoEnter(Context context, boolean isOpenNoEnter) {
        openNoEnter = isOpenNoEnter;
        SharedStoreUtil.setBoolean(context, key_no_enter, isOpenNoEnter);
    }

    /**
     * 是否开启语音
     */
    public static boolean isOpenVoice() {
        return openVoice;
    }

    /**
     * 设置是否PDA模式
     * @param context
     * @param isPda
     */
    public static void setPDAModel(Context context, boolean isPda) {
        isPdaModel = isPda;
        SharedStoreUtil.setBoolean(context, key_pda, isPda);
    }

    /**
     * 是否是PDA模式
     * @return
     */
    public static boolean isPdaModel() {
        return isPdaModel;
    }

    /**
     * 设置新老版交接
     * @param context
     * @param isNew
     */
    public static void setNewHandover(Context context, boolean isNew) {
        isNewHandover = isNew;
        SharedStoreUtil.setBoolean(context, key_new_handover, isNew);

        // The flag and its stored value are written before these two permissions are updated, so
        // anything the updates read from this class already sees the new value.
        PermissionManager.Permission.PAGE_SUBSENDCAR.updateInternalMessage();
        PermissionManager.Permission.PAGE_SUBTRANSUNLOCK.updateInternalMessage();
    }

    /**
     * 是否新版交接
     * @return
     */
    public static boolean isNewHandover() {
        return isNewHandover;
    }

    /**
     * 语音开关
     * @param context
     * @param isOpenVoice
     */
    public static void setOpenVoice(Context context, boolean isOpenVoice) {
        // MediaPlayerUtils checks this cached field, so the change applies from the next playback
        // call.
        openVoice = isOpenVoice;
        SharedStoreUtil.setBoolean(context, key_voice_open, isOpenVoice);
        // the middleware pages read the same switch under their own key
        com.milavan.middleware.common.config.AppConfig.saveVoiceSetting(isOpenVoice);
    }

    /**
     * 是否使能快捷方式(如果key不存在就会读取default值,并存储到sp中)
     * @param context
     * @return
     */
    public static boolean isShortcutEnable(Context context) {
        // After the first call the cached value is returned without touching storage.
        if (null != shortcutEnable) {
            return shortcutEnable;
        } else {
            if (SharedStoreUtil.containKey(context, KEY_SHORTCUT_ENABLE)) {
                shortcutEnable = SharedStoreUtil.getBoolean(context, KEY_SHORTCUT_ENABLE);
            } else {
                // A missing key is written with the default true, so storage and cache agree from
                // then on.
                setShortcutEnable(context, DEFAULT_SHORTCUT_ENABLE);
                shortcutEnable = DEFAULT_SHORTCUT_ENABLE;
            }
            return shortcutEnable;
        }
    }

    /**
     * 设置快捷方式的使能状态
     * @param context
     * @param shortcutEnable
     */
    public static void setShortcutEnable(Context context, boolean shortcutEnable) {
        SettingUtil.shortcutEnable = shortcutEnable;
        SharedStoreUtil.setBoolean(context, KEY_SHORTCUT_ENABLE, shortcutEnable);
    }
}

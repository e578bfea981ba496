/*
 * Keeps phone-level settings that are not tied to a user, currently the voice switch, in one named
 * preferences store. The singleton is created on first getInstance, and later calls reuse it.
 */
package com.milavan.middleware.common.cache;

import android.content.Context;

/**
 * 手机配置项缓存 (非用户)
 * 
 */
public class SettingStore {

	private static final String KEY_SETTING_NAME = "key_setting_name";

	private static final String KEY_VOICE = "key_voice";

	private Context mContext = null;

	private ShareStore mStore = null;

	private static SettingStore instance = null;

	private SettingStore(Context context) {
		// Sets the singleton from inside the constructor, which is why getInstance can discard the
		// result of new.
		instance = this;
		mContext = context;
		mStore = ShareStoreFactory.createShareStore(context, KEY_SETTING_NAME);
	}

	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static SettingStore getInstance(Context context) {
		if (instance == null) {
			new SettingStore(context);
		}
		return instance;
	}

	private ShareStore getStore() {
		return mStore;
	}

	/**
	 * 缓存语音打开状态
	 */
	public void setOpenVoice(boolean isOpenVoice) {
		getStore().putBoolean(KEY_VOICE, isOpenVoice);
	}

	/**
	 * 获取语音打开状态
	 */
	public boolean isOpenVoice() {
		// Voice counts as on until a value has been stored.
		return getStore().getBoolean(KEY_VOICE, true);
	}

}

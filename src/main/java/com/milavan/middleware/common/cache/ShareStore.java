/*
 * Wraps one named SharedPreferences file for typed reads and writes. Each call repeats the same
 * guard: with a null context or a blank file name, getters return the caller's default and setters
 * return false without opening preferences. Writes go through an Editor and commit, so the
 * returned boolean is the commit result.
 */
package com.milavan.middleware.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ShareStore {
	private Context mContext;
	private String mName;

	/**
	 * Package-private, so code outside this package gets instances from ShareStoreFactory.
	 */
	ShareStore(Context applicationContext, String name) {
		this.mContext = applicationContext;
		this.mName = name;

	}

	public Context getContext() {
		return this.mContext;
	}

	public String getName() {
		return this.mName;
	}

	public String getString(String key, String defaultValue) {
		String value = defaultValue;
		// A null or whitespace-only key also falls back to the default, e.g. key "  " returns
		// defaultValue.
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return value;
		}
		// Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		value = share.getString(key, defaultValue);
		return value;
	}

	public boolean putString(String key, String value) {

		boolean rs = false;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return rs;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		// commit writes synchronously and reports success, unlike apply.
		rs = editor.commit();
		return rs;
	}

	public int getInt(String key, int defaultValue) {
		int value = defaultValue;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return value;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		value = share.getInt(key, defaultValue);
		return value;
	}

	public boolean putInt(String key, int value) {

		boolean rs = false;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return rs;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(key, value);
		rs = editor.commit();
		return rs;
	}

	public long getLong(String key, long defaultValue) {
		long value = defaultValue;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return value;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		value = share.getLong(key, defaultValue);
		return value;
	}

	public boolean putLong(String key, long value) {

		boolean rs = false;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return rs;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		SharedPreferences.Editor editor = share.edit();
		editor.putLong(key, value);
		rs = editor.commit();
		return rs;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean value = defaultValue;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return value;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		value = share.getBoolean(key, defaultValue);
		return value;
	}

	/**
	 * Despite its name, defaultValue is the value that gets stored.
	 */
	public boolean putBoolean(String key, boolean defaultValue) {
		boolean rs = false;
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| key == null || "".equals(key.trim())) {
			return rs;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, defaultValue);
		rs = editor.commit();
		return rs;
	}

	/**
	 * Clears every key in the named file through the editor and returns the commit result. The
	 * file name itself is not removed.
	 */
	public boolean deleteFile() {
		boolean rs = false;
		if (getContext() == null || getName() == null || "".equals(getName().trim())) {
			return rs;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(),
				0);
		SharedPreferences.Editor editor = share.edit();
		editor.clear();
		rs = editor.commit();
		return rs;
	}

	/**
	 * 检测key是否存在
     */
	public boolean contains(String key) {
		boolean isContain = false;
		// This guard uses TextUtils.isEmpty, so unlike the getters a key of only spaces is still
		// looked up.
		if (getContext() == null || getName() == null || "".equals(getName().trim())
				|| TextUtils.isEmpty(key)) {
			return isContain;
		}
		SharedPreferences share = this.getContext().getSharedPreferences(
				getName(), 0);

		isContain = share.contains(key);
		return isContain;
	}

	/**
	 * 删除指定 key
	 * @return true 删除成功
     */
	public boolean removeKey(String key) {
		boolean isSuccess = false;
		// Only the context and file name are checked here; the key goes to remove as given.
		if (getContext() == null || getName() == null || "".equals(getName().trim())) {
			return isSuccess;
		}
		SharedPreferences share = getContext().getSharedPreferences(getName(), 0);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(key);
		isSuccess = editor.commit();
		return isSuccess;
	}
}

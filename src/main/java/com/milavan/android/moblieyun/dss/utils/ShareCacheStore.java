/*
 * Wraps one named SharedPreferences file of a Context and reads or writes single String, int, long
 * and boolean values in it. Every typed getter and putter first checks that the context is
 * non-null, the name is non-blank and the key is non-blank. If a check fails, reads return the
 * caller's default and writes return false without touching storage. Each call reopens the
 * preferences by name in private mode. Each write commits synchronously, so its boolean result is
 * the commit's outcome. Stores are built through ShareCacheStoreFactory.
 */
package com.milavan.android.moblieyun.dss.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreference存储器的构建类，{@link ShareCacheStoreFactory}
 * 
 */
public class ShareCacheStore {

    /**
     * 存储器的context
     */
    private Context mContext;

    /**
     * sharedPreference的文件名
     */
    private String mName;

    /**
     * This constructor is package-private and checks neither argument. A null context or a blank
     * name only shows up later, when every call falls back to its default or to false.
     */
    ShareCacheStore(Context context, String name) {

        mContext = context;
        mName = name;
    }

    public Context getContext() {

        return mContext;
    }

    public String getName() {

        return mName;
    }

    /**
     * 读取String类型的数据。
     * 
     * @param key
     *            String数据的Key值
     * @param defaultValue
     *            如果Key值不存在，则返回这个设定的数值
     * @return 预取的String类型的数据
     */
    public String getString(String key, String defaultValue) {



        // Any blank name or key, such as "  ", counts as missing, so the default comes back
        // without opening the preferences. For example, getString("  ", "x") returns "x".
        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {
            String value = null;
            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            // The default is also returned when the key is absent from the file. If a value of
            // another type is stored under the key, SharedPreferences throws ClassCastException,
            // and this method does not catch it.
            value = share.getString(key, defaultValue);

            return value;
        } else {

            return defaultValue;
        }
    }

    /**
     * 保存String类型的数据。
     * 
     * @param key
     *            String数据的Key值
     * @param value
     *            String数据的内容
     * @return 数据是否保存成功
     */
    public boolean putString(String key, String value) {

        // The result stays false both when the guard rejects the name or key and when the commit
        // fails, so a caller cannot tell the two apart.
        boolean state = false;

        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {

            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();

            edit.putString(key, value);
            // commit writes on the calling thread before returning. Per SharedPreferences.Editor,
            // passing a null value to putString removes the key instead of storing null.
            state = edit.commit();
        }

        return state;
    }

    /**
     * 读取int类型的值。
     * 
     * @param key
     *            int数据的Key值
     * @param defaultValue
     *            如果Key值不存在，则返回这个设定的数值
     * @return 预取的int类型的数据
     */
    public int getInt(String key, int defaultValue) {



        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {

            int value;
            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            // If the key holds a long or any other non-int value, this throws instead of falling
            // back to defaultValue.
            value = share.getInt(key, defaultValue);

            return value;
        } else {

            return defaultValue;
        }
    }

    /**
     * 保存int类型的数据。
     * 
     * @param key
     *            int数据的Key值
     * @param value
     *            int数据的内容
     * @return 数据是否保存成功
     */
    public boolean putInt(String key, int value) {

        boolean state = false;

        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {
            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();

            edit.putInt(key, value);
            // The commit result becomes the return value. A rejected key never reaches this point
            // and yields false.
            state = edit.commit();
        }

        return state;
    }

    /**
     * 读取long类型的值。
     * 
     * @param key
     *            long数据的Key值
     * @param defaultValue
     *            如果Key值不存在，则返回这个设定的数值
     * @return 预取的long类型的数据
     */
    public long getLong(String key, long defaultValue) {

        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {
            long value;
            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            // An int stored under the key is not widened to long; SharedPreferences throws
            // ClassCastException.
            value = share.getLong(key, defaultValue);

            return value;
        } else {

            return defaultValue;
        }
    }

    /**
     * 保存long类型的数据。
     * 
     * @param key
     *            long数据的Key值
     * @param value
     *            long数据的内容
     * @return 否保存成功
     */
    public boolean putLong(String key, long value) {

        boolean state = false;

        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {

            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();

            edit.putLong(key, value);
            // The write goes through its own editor and commit, so two puts in a row cost two
            // synchronous writes.
            state = edit.commit();
        }

        return state;
    }

    /**
     * 读取boolean类型的值。
     * 
     * @param key
     *            boolean数据的Key值
     * @param defaultValue
     *            如果Key值不存在，则返回这个设定的数值
     * @return 预取的boolean类型的数据
     */
    public boolean getBoolean(String key, boolean defaultValue) {


        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {

            boolean value;
            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            // Only a stored boolean is read back. A stored string such as "true" throws
            // ClassCastException rather than being parsed.
            value = share.getBoolean(key, defaultValue);

            return value;
        } else {

            return defaultValue;
        }
    }

    /**
     * 保存boolean类型的数据。
     * 
     * @param key
     *            boolean数据的Key值
     * @param value
     *            boolean数据的内容
     * @return 否保存成功
     */
    public boolean putBoolean(String key, boolean value) {

        boolean state = false;

        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (null != key)
            && (!"".equals(key.trim()))) {

            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();

            edit.putBoolean(key, value);
            // Like the other putters, this returns true only when the guard passes and the commit
            // succeeds.
            state = edit.commit();
        }

        return state;
    }



    /**
     * 删除本存储器所对应的Sharedpreference文件。
     * 
     * @return 是否删除文件成功
     */
    public boolean deleteFile() {

        boolean state = false;

        // No key is involved, so only the context and name are checked before every entry of this
        // store is removed in a single commit.
        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim()))) {

            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();

            edit.clear();
            state = edit.commit();
        }

        return state;
    }

    public boolean contains(String key) {

        boolean state = false;

        // Unlike the getters, this tests the key with TextUtils.isEmpty. A whitespace-only key
        // such as "  " therefore passes and is looked up exactly as given.
        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim())) && (!TextUtils.isEmpty(key))) {
            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            state = share.contains(key);
        }

        return state;
    }

    public boolean removeKey(String key) {

        boolean state = false;

        // Only the context and name are checked, and the key goes to Editor.remove as given. A
        // true result reports a successful commit, not that the key existed.
        if ((null != getContext()) && (null != getName()) && (!"".equals(getName().trim()))) {

            SharedPreferences share = getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();

            edit.remove(key);

            state = edit.commit();
        }

        return state;
    }
}

/*
 * Keeps four daily counters per user and selected distribution center, held in the static datas
 * map and persisted in a private SharedPreferences file. The record key is the user id followed
 * directly by the center id, and each counter is stored under that key plus "_" and the counter
 * name. init must run with a non-null context before any add method, since those use the editor
 * without a null check. Each add method and initActionNum goes through ensureDate, which wipes
 * both the file and the map once the stored yyyyMMdd date is no longer today.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.milavan.middleware.common.entity.user.UserManager;

import java.text.SimpleDateFormat;
import java.util.Map;

public class SPActionUtils {
    private static final String FILE_NAME = "zpb-action2";

    private static final SPActionUtils instance = new SPActionUtils();
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Shared across calls and rebuilt from the file by initActionNum; its entries are the live
     * objects that the add methods mutate and findCurrentData returns.
     */
    private static ArrayMap<String, ScanData> datas = new ArrayMap<>();
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    private String ensureDate;

    private SPActionUtils() {
    }

    public static synchronized SPActionUtils instance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();

            initActionNum();
        }
    }

    public ScanData findCurrentData() {
        // Before init the date check is skipped, so this still returns an in-memory record that
        // nothing has persisted.
        if (mEditor != null) {
            ensureDate();
        }
        String key = getStringBuilder().toString();
        ScanData data = datas.get(key);
        if (data == null) {
            data = new ScanData();
            datas.put(key, data);
        }
        return data;
    }

    public static class ScanData {
        public int hadReceivedNum;
        public int siteRealReceivedNum;
        public int transNum;
        public int rejectedTransNum;
    }

    public void addReceivedNum() {
        ensureDate();

        StringBuilder stringBuilder = getStringBuilder();
        ScanData data = getScanData(stringBuilder.toString());
        data.hadReceivedNum++;
        // The counter is incremented in memory first, then the new value is written; commit writes
        // synchronously. mattern appends to the same builder whose text already served as the map
        // key, so "125" becomes "125_hadReceivedNum".
        mEditor.putInt(mattern(stringBuilder, KEY_RECEIVED_NUM), data.hadReceivedNum);
        mEditor.commit();
    }

    private String mattern(StringBuilder stringBuilder, String s) {
        return stringBuilder.append("_").append(s).toString();
    }

    private ScanData getScanData(String stringBuilder) {
        ScanData data = datas.get(stringBuilder);
        if (data == null) {
            data = new ScanData();
            datas.put(stringBuilder, data);
        }
        return data;
    }

    public void addArrivedNum() {
        ensureDate();

        StringBuilder stringBuilder = getStringBuilder();
        ScanData data = getScanData(stringBuilder.toString());
        data.siteRealReceivedNum++;
        mEditor.putInt(mattern(stringBuilder, KEY_ARRIVED_NUM), data.siteRealReceivedNum);
        mEditor.commit();
    }

    public void addTransNum() {
        ensureDate();

        StringBuilder stringBuilder = getStringBuilder();
        ScanData data = getScanData(stringBuilder.toString());
        data.transNum++;
        mEditor.putInt(mattern(stringBuilder, KEY_TRANS_NUM), data.transNum);
        mEditor.commit();
    }

    public void addRejectNum() {
        ensureDate();

        StringBuilder stringBuilder = getStringBuilder();
        ScanData data = getScanData(stringBuilder.toString());
        data.rejectedTransNum++;
        mEditor.putInt(mattern(stringBuilder, KEY_REJECT_NUM), data.rejectedTransNum);
        mEditor.commit();
    }

    @NonNull
    private StringBuilder getStringBuilder() {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns a fresh builder each time so mattern can extend it. With user id "12" and center
        // id "5" the key is "125"; without a selected center it is just "12".
        stringBuilder.append(UserManager.getUserInfo().getUserId());

        if (UserManager.getSelectDistCenter() != null) {
            stringBuilder.append(UserManager.getSelectDistCenter().getId());
        }
        return stringBuilder;
    }

    private void initActionNum() {
        // On a new day ensureDate has just emptied the file, so there is nothing to load.
        if (!ensureDate()) {
            return;
        }

        Map<String, Integer> maps = (Map<String, Integer>) mSharedPreferences.getAll();
        for (Map.Entry<String, Integer> entry :
                maps.entrySet()) {
            String[] args = entry.getKey().split("_");
            // Keys that do not split into exactly two parts are skipped. This includes the
            // "ensure-date" entry, whose value is a String, so skipping it before getValue avoids
            // an Integer cast on that value. A user id containing "_" also lands here.
            if (args == null || args.length != 2) {
                continue;
            }
            ScanData data = datas.get(args[0]);
            if (data == null) {
                data = new ScanData();
                datas.put(args[0], data);
            }
            if (KEY_RECEIVED_NUM.equals(args[1])) {
                data.hadReceivedNum = entry.getValue();
            } else if (KEY_ARRIVED_NUM.equals(args[1])) {
                data.siteRealReceivedNum = entry.getValue();
            } else if (KEY_TRANS_NUM.equals(args[1])) {
                data.transNum = entry.getValue();
            } else if (KEY_REJECT_NUM.equals(args[1])) {
                data.rejectedTransNum = entry.getValue();
            }
        }
    }

    /**
     * 确保数据是当天的，如果不是，则自动清除数据并重置map
     * @return 是否是当天数据
     */
    private boolean ensureDate() {
        String key = "ensure-date";
        String ndate = format.format(System.currentTimeMillis());
        if (TextUtils.isEmpty(ensureDate)) {
            ensureDate = mSharedPreferences.getString(key, null);
        }
        if (ndate.equals(ensureDate)) {
            return true;
        } else {
            // Editor.clear is applied before the puts in the same commit, so the new date survives
            // the wipe.
            mEditor.clear();
            mEditor.putString(key, ndate);
            mEditor.commit();
            ensureDate = ndate;

            // Dropping the cached records as well keeps memory and file consistent at zero for the
            // new day.
            datas.clear();
            return false;
        }
    }

    private static final String KEY_RECEIVED_NUM = "hadReceivedNum";
    private static final String KEY_ARRIVED_NUM = "siteRealReceivedNum";
    private static final String KEY_TRANS_NUM = "transNum";
    private static final String KEY_REJECT_NUM = "rejectedTransNum";
}

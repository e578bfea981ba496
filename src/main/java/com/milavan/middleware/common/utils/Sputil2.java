/*
 * Stores values in the private SharedPreferences file named by SETTING. Objects are saved as Gson
 * JSON strings and string lists as one entry per index, and entries can be removed or the file
 * cleared. getList reads JSON back as a list of PermissionManager.PermissionDef and keeps the
 * result in a static field. Every write commits synchronously.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.middleware.common.PermissionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Sputil2 {
    public static final String SETTING = "SharedPrefsStrList";
    /**
     * Holds the last list parsed by getList, which is returned again when a later lookup finds
     * nothing to parse.
     */
    private static List<PermissionManager.PermissionDef> list;

    // 定义一个保存数据的方法，我们需要知道保存的 key，value 是什么
    public static void putObject(Context context,String key,Object object) {
        // Context.MODE_PRIVATE = 0
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        // 将数据转换成 JSON
        Gson gson = new Gson();
        // 把 object 转换成 json 字符串
        String jsonStr = gson.toJson(object);
        sp.putString(key,jsonStr);
        // 注意 commit 方法
        sp.commit();

    }

    // 将字符串类型的value存入sharepreferences
    private static void putStringValue(Context context,String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putString(key,value);
        sp.commit();

    }

    // 如果是多条数据的话，那么可以考虑用 List
    public static void putStrListValue(Context context,String key, List<String> strList) {
        if (strList!=null) {
            int size = strList.size();

            for (int i = 0; i < size; i++) {
                // Key "perm" with ["a", "b"] writes "perm0" and "perm1", each in its own commit.
                // No count is stored, and entries beyond a shorter later list stay in the file.
                putStringValue(context,key + i, strList.get(i));
            }
        }
    }

    // 上面是添加数据，下面是获取数据
    // 根据 key 获取到 保存的value
    public static List<PermissionManager.PermissionDef> getList(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        String value = sp.getString(key, "");
        // For a missing key, getString returns the same "" literal passed as the default, so this
        // reference test skips parsing. The method then returns the previous static list, or null
        // if none was parsed.
        if (value != "") {
            // gson 是 google 开发的
            // 解析数组
            Gson gson = new Gson();
            // Overwrites the shared static field, so the returned list is also what later
            // missing-key calls get.
            list = gson.fromJson(value, new TypeToken<List<PermissionManager.PermissionDef>>() {
            }.getType());
        }
        return list;
    }


    // 根据 key 获取到 保存的value
    private static String getStringValue(Context context,String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        String value = sp.getString(key, defValue);
        return value;
    }
    // 目前始终返回空列表
    public static List<String> getStrListValue(Context context,String key) {
        List<String> strList = new ArrayList<String>();
        return strList;
    }

    // 移除指定 key
    public static void remove(Context context,String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.remove(key);
        sp.commit();
    }
    // 清空
    public static void clear(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.clear();
        sp.commit();
    }


}

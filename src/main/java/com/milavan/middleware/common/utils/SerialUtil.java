/*
 * Hands out per-type serial numbers as ints whose upper half holds a type number and lower half a
 * running counter, both kept in static maps for the life of the process. Null, empty or blank
 * types all share one random UUID type picked when the class loads.
 */
package com.milavan.middleware.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SerialUtil {
    private static String mStaticDefaultSerialType = UUID.randomUUID().toString();
    private static int mStaticDefaultTypeId=0;
    private static int mStaticDefaultId = 0;
    private static Map<String,Integer> mStaticTypeMap = new HashMap<String, Integer>();
    private static Map<String,Integer> mStaticSerialMap = new HashMap<String,Integer>();

    public static String getSerialLastIdName(String type){
        int id = getSerialLastId(type);
        return Integer.toHexString(id);
    }

    public static String getTypeIdName(String type){
        int id = getTypeId(type);
        return ""+id;
    }

    public static int getSerialLastId(String type){
        boolean isDefaultType = StringUtils.isNullOrEmptyOrSpace(type);
        if(isDefaultType){
            type = mStaticDefaultSerialType;
        }
        int lastId = mStaticSerialMap.containsKey(type)?mStaticSerialMap.get(type):mStaticDefaultId;
        mStaticSerialMap.put(type, ++lastId);
        int highId = getTypeId(type);
        // On the first call for a new type the counter is 1 and the type number is 1, so 0x10000 |
        // 1 = 65537, which getSerialLastIdName renders as "10001".
        return highId | lastId;
    }

    public static int getTypeId(String type)   {
        // Any unseen type, even one only queried through getTypeIdName, takes the next type
        // number.
        if(!mStaticTypeMap.containsKey(type)){
            mStaticDefaultTypeId++;
            mStaticTypeMap.put(type, mStaticDefaultTypeId);
        }
        return mStaticTypeMap.get(type)<<16;
    }
}

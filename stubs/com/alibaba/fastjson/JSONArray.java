// Stands in for the JSON library's JSON array: a list whose nested values are JSONObject/JSONArray.
package com.alibaba.fastjson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.util.ArrayList;
import java.util.List;

public class JSONArray extends JSON {
    private final List<Object> mList = new ArrayList<Object>();

    public boolean add(Object value) {
        return mList.add(value);
    }

    public int size() {
        return mList.size();
    }

    /**
     * An element that is not a JSONObject gives null here, where fastjson converts a Map element
     * into a JSONObject.
     */
    public JSONObject getJSONObject(int index) {
        Object v = mList.get(index);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    @Override
    JsonElement toTree(JsonSerializationContext ctx) {
        JsonArray a = new JsonArray();
        for (Object v : mList) {
            a.add(ctx.serialize(v));
        }
        return a;
    }
}

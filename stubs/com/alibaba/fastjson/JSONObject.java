// Stands in for the JSON library's JSON object: an ordered map whose nested values are JSONObject/JSONArray.
package com.alibaba.fastjson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject extends JSON {
    /**
     * Keeps insertion order, while fastjson's JSONObject uses an unordered HashMap unless ordering
     * is requested.
     */
    private final Map<String, Object> mMap = new LinkedHashMap<String, Object>();

    public Object put(String key, Object value) {
        return mMap.put(key, value);
    }

    /** Strings as they are; anything else as its JSON text. */
    public String getString(String key) {
        Object v = mMap.get(key);
        return v == null ? null : v instanceof String ? (String) v : v.toString();
    }

    @Override
    JsonElement toTree(JsonSerializationContext ctx) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> e : mMap.entrySet()) {
            o.add(e.getKey(), ctx.serialize(e.getValue()));
        }
        return o;
    }
}

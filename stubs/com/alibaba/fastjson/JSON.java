// Stands in for the JSON library facade: serializes and parses through Gson.
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

public abstract class JSON {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeHierarchyAdapter(JSON.class, new JsonSerializer<JSON>() {
                @Override
                public JsonElement serialize(JSON src, Type type, JsonSerializationContext ctx) {
                    return src.toTree(ctx);
                }
            }).create();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static Object toJSON(Object object) {
        return wrap(GSON.toJsonTree(object));
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return text == null ? null : GSON.fromJson(text, clazz);
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    public static Object parse(String text) {
        return text == null ? null : wrap(new JsonParser().parse(text));
    }

    /** Gson tree -> JSONObject / JSONArray / String / Number / Boolean / null. */
    static Object wrap(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.put(en.getKey(), wrap(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JSONArray a = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(wrap(item));
            }
            return a;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            String n = e.getAsString();
            if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0) {
                return new BigDecimal(n);
            }
            // An integer beyond the long range makes Long.parseLong throw NumberFormatException
            // here, where fastjson gives a BigInteger.
            long l = Long.parseLong(n);
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return e.getAsString();
    }

    abstract JsonElement toTree(JsonSerializationContext ctx);

    public String toJSONString() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}

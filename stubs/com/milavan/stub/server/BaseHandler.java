// Stand-in backend: shared base of the per-area API handlers (registration, failures, session, paging).
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public abstract class BaseHandler {

    /** One gateway API: request data fields in, response "data" object out (null = empty). */
    public interface Api {
        JsonObject call(JsonObject req) throws Fail;
    }

    /** A failure answer; the envelope's ret becomes "code::message". */
    public static class Fail extends Exception {
        private final String mCode;
        private JsonObject mData;

        public Fail(String code, String message) {
            super(message);
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }

        /** The response "data" that goes with the failure (a warning's details), or null. */
        public JsonObject getData() {
            return mData;
        }

        public Fail withData(JsonObject data) {
            mData = data;
            return this;
        }
    }

    protected final ServerState mState;

    protected BaseHandler(ServerState state) {
        mState = state;
    }

    /** Puts this area's APIs into the server's api-name map. */
    public abstract void register(Map<String, Api> apis);

    protected static Fail fail(String code, String message) {
        return new Fail(code, message);
    }

    /** The user of the request's session, or FAIL_SYS_SESSION_EXPIRED. */
    protected JsonObject user(JsonObject req) throws Fail {
        String session = str(req, "session");
        JsonObject user = session == null ? null : mState.sessions.get(session);
        if (user == null) {
            throw fail("FAIL_SYS_SESSION_EXPIRED", "Session过期");
        }
        return user;
    }

    /** Moves the entry to the status word, with the text that the pages show for it. */
    protected static void setStatus(JsonObject o, String status, String text) {
        o.addProperty("status", status);
        o.addProperty("statusTxt", text);
    }

    /** The "otherReasons" entry of the request's reason code and type, or the given error. */
    protected JsonObject otherReason(JsonObject req, String missing) throws Fail {
        for (JsonObject r : mState.findAll("otherReasons", "reasonCode", str(req, "reasonCode"))) {
            if (lng(r, "reasonType", 0) == lng(req, "reasonType", -1)) {
                return r;
            }
        }
        throw fail("FAIL_BIZ_ERROR_REASON_NOT_EXIST", missing);
    }

    /** The payload of a dooperate request: its "data" field, a JSON string. */
    protected static JsonObject operateData(JsonObject req) {
        String data = str(req, "data");
        JsonElement e = data == null ? null : JsonParser.parseString(data);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    protected static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    protected static long lng(JsonObject o, String field, long def) {
        String s = str(o, field);
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    protected static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    protected static JsonObject result(JsonElement result) {
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    /** A copy of o with only the given fields. */
    protected static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) {
                out.add(f, o.get(f).deepCopy());
            }
        }
        return out;
    }

    /**
     * One page of items: {listKey:[..], pageNumber, pageCount (number of pages), recordCount}.
     * currentPage starts at 1; values below 1 and a pageSize below 1 fall back to 1 and 20.
     */
    protected static JsonObject page(List<JsonObject> items, int currentPage, int pageSize, String listKey) {
        int size = pageSize < 1 ? 20 : pageSize;
        int page = Math.max(1, currentPage);
        int count = (items.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            list.add(items.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add(listKey, list);
        data.addProperty("pageNumber", page);
        data.addProperty("pageCount", count);
        data.addProperty("recordCount", items.size());
        return data;
    }
}

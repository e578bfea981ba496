// Stand-in backend state: the data file loaded into memory, changed by the requests of one server instance.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerState {

    /** The data file's content; handlers change it in place (scans, consumed notices ...). */
    public final JsonObject data;
    /** session token -> user object of {@link #data} "users". */
    public final Map<String, JsonObject> sessions = new HashMap<>();
    /** OSS objects by "bucket/key". */
    public final Map<String, byte[]> objects = new HashMap<>();

    private ServerState(JsonObject data) {
        this.data = data;
    }

    static ServerState load(String path) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new ServerState(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The named top-level array, created empty if the file has none. */
    public JsonArray array(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** Objects of the named array whose field equals value (compared as strings). */
    public List<JsonObject> findAll(String arrayName, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && !o.get(field).isJsonNull()
                    && value.equals(o.get(field).getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject find(String arrayName, String field, String value) {
        List<JsonObject> all = findAll(arrayName, field, value);
        return all.isEmpty() ? null : all.get(0);
    }
}

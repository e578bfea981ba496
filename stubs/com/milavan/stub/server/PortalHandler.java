// Stand-in backend: portal APIs (login, warehouses, announcements, often-used pages).
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PortalHandler extends BaseHandler {

    public PortalHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.portal.login", this::login);
        apis.put("mtop.milavan.dms.practice.warehouse.querylist", this::wareHouses);
        apis.put("mtop.milavan.dms.portal.api.annouce", this::announces);
        apis.put("mtop.milavan.dms.portal.api.consumeannouce", this::consumeAnnounce);
        apis.put("mtop.milavan.dms.portal.api.getusercollect", this::getCollect);
        apis.put("mtop.milavan.dms.portal.api.updateusercollect", this::updateCollect);
    }

    private JsonObject login(JsonObject req) throws Fail {
        String name = str(req, "username");
        String password = str(req, "password");
        if (isBlank(name) || isBlank(password)) {
            throw fail("FAIL_BIZ_LOGIN_ERROR", "用户名和密码不能为空");
        }
        JsonObject user = mState.find("users", "loginId", name.trim());
        if (user == null || !password.equals(str(user, "password"))) {
            throw fail("FAIL_BIZ_LOGIN_ERROR", "用户名或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        mState.sessions.put(session, user);
        user.addProperty("lastMac", str(req, "mac"));
        user.addProperty("lastNet", str(req, "net"));

        JsonObject data = new JsonObject();
        data.add("userInfo", pick(user, "userId", "name", "loginId"));
        data.add("permissions", grantedPermissions(user));
        JsonArray centers = new JsonArray();
        for (JsonElement id : list(user, "distCenters")) {
            JsonObject dc = mState.find("distCenters", "id", id.getAsString());
            if (dc != null) {
                centers.add(pick(dc, "id", "name"));
            }
        }
        data.add("distCenters", centers);
        data.addProperty("session", session);
        return data;
    }

    /** The user's codes from the catalog; a group code also grants the pages it lists. */
    private JsonArray grantedPermissions(JsonObject user) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement code : list(user, "permissions")) {
            JsonObject entry = mState.find("permissionCatalog", "code", code.getAsString());
            if (entry == null) {
                continue;
            }
            addPermission(out, seen, entry);
            if (entry.has("pages")) {
                for (JsonElement page : entry.getAsJsonArray("pages")) {
                    JsonObject p = mState.find("permissionCatalog", "code", page.getAsString());
                    if (p != null) {
                        addPermission(out, seen, p);
                    }
                }
            }
        }
        return out;
    }

    private static void addPermission(JsonArray out, Set<String> seen, JsonObject entry) {
        if (seen.add(str(entry, "code"))) {
            out.add(pick(entry, "id", "code", "title"));
        }
    }

    /** Warehouses of the requested dist centre, or of all the user's centres when none is given. */
    private JsonObject wareHouses(JsonObject req) throws Fail {
        JsonObject user = user(req);
        long dcId = lng(req, "distCenterId", 0);
        JsonArray centers = list(user, "distCenters");
        if (dcId != 0 && !hasId(centers, dcId)) {
            throw fail("FAIL_BIZ_NO_DIST_CENTER", "没有该分拨中心的权限");
        }
        JsonArray result = new JsonArray();
        for (JsonElement w : mState.array("warehouses")) {
            JsonObject wh = w.getAsJsonObject();
            long whDc = lng(wh, "distCenterId", -1);
            if (dcId != 0 ? whDc == dcId : hasId(centers, whDc)) {
                result.add(pick(wh, "shipperName", "shipperCode", "shipperOutCode", "category"));
            }
        }
        return result(result);
    }

    /** Announcements meant for the user (no "users" list = everyone) that the user has not consumed. */
    private JsonObject announces(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonArray result = new JsonArray();
        for (JsonElement e : mState.array("announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (isFor(a, user) && !list(a, "consumedBy").contains(user.get("loginId"))) {
                result.add(pick(a, "id", "title", "content"));
            }
        }
        return result(result);
    }

    private JsonObject consumeAnnounce(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject a = mState.find("announcements", "id", str(req, "annouceId"));
        if (a == null || !isFor(a, user)) {
            throw fail("FAIL_BIZ_ANNOUNCE_NOT_EXIST", "公告不存在");
        }
        JsonArray consumed = list(a, "consumedBy");
        if (!consumed.contains(user.get("loginId"))) {
            consumed.add(user.get("loginId"));
        }
        return null;
    }

    private static boolean isFor(JsonObject announce, JsonObject user) {
        return !announce.has("users") || announce.getAsJsonArray("users").contains(user.get("loginId"));
    }

    private static boolean hasId(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field)) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }

    /** Often-used page titles "A#B#", kept per user and productId. */
    private JsonObject getCollect(JsonObject req) throws Fail {
        JsonObject user = user(req);
        String collect = str(collects(user), String.valueOf(lng(req, "productId", 0)));
        JsonObject data = new JsonObject();
        data.addProperty("result", collect == null ? "" : collect);
        return data;
    }

    private JsonObject updateCollect(JsonObject req) throws Fail {
        JsonObject user = user(req);
        String key = String.valueOf(lng(req, "productId", 0));
        String collect = str(req, "collect");
        if (isBlank(collect)) {
            collects(user).remove(key);
        } else {
            collects(user).addProperty(key, collect);
        }
        return null;
    }

    private static JsonObject collects(JsonObject user) {
        if (!user.has("collect") || !user.get("collect").isJsonObject()) {
            user.add("collect", new JsonObject());
        }
        return user.getAsJsonObject("collect");
    }
}

// Stand-in backend: station seals of drivers' tasks (seal scan and unseal list pages): the seals
// each task holds, sealing (operationType 1) and unsealing (2).
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SealHandler extends BaseHandler {

    private static final String SEAL_OPERATION = "mtop.milavan.tms.trans.trunk.sealOperation";

    public SealHandler(ServerState state) {
        super(state);
    }

    /**
     * The handover pages send the same seal operation for a stop point (stopPointCode): those go
     * on to the handler registered for it before this one.
     */
    @Override
    public void register(Map<String, Api> apis) {
        Api handover = apis.get(SEAL_OPERATION);
        apis.put("mtop.milavan.tms.trans.trunk.viewseallist", this::sealList);
        apis.put(SEAL_OPERATION, req -> handover != null && req.has("stopPointCode") ? handover.call(req) : seal(req));
    }

    private JsonObject sealList(JsonObject req) throws Fail {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : task(req).getAsJsonArray("seals")) {
            list.add(e.deepCopy());
        }
        return result(list);
    }

    private JsonObject seal(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject task = task(req);
        String code = str(req, "sealCode");
        if (isBlank(code)) {
            throw fail("FAIL_BIZ_SEAL_EMPTY", "封签号不能为空");
        }
        JsonObject seal = null;
        for (JsonElement e : task.getAsJsonArray("seals")) {
            if (code.equals(str(e.getAsJsonObject(), "sealCode"))) {
                seal = e.getAsJsonObject();
            }
        }
        long operation = lng(req, "operationType", 0);
        if (operation == 1) {
            for (JsonElement t : mState.array("sealTasks")) {
                for (JsonElement e : t.getAsJsonObject().getAsJsonArray("seals")) {
                    JsonObject s = e.getAsJsonObject();
                    if (code.equals(str(s, "sealCode")) && !s.get("unSealed").getAsBoolean()) {
                        throw fail("FAIL_BIZ_SEAL_SEALED", "封签已施封:" + code);
                    }
                }
            }
            if (seal == null) {
                seal = new JsonObject();
                seal.addProperty("sealCode", code);
                seal.addProperty("loadOrderCode", str(task, "loadOrderCode"));
                task.getAsJsonArray("seals").add(seal);
            }
            seal.addProperty("unSealed", false);
        } else if (operation == 2) {
            if (seal == null || seal.get("unSealed").getAsBoolean()) {
                throw fail("FAIL_BIZ_SEAL_NOT_SEALED", "封签未施封:" + code);
            }
            seal.addProperty("unSealed", true);
        } else {
            throw fail("FAIL_SYS_PARAM_ERROR", "参数错误");
        }
        seal.addProperty("sealOperate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lng(req, "sealOperate", 0))));
        seal.addProperty("sealOperatorName", str(user, "name"));
        return result(new JsonPrimitive("true"));
    }

    /** The driver's task of the request, at the request's station. */
    private JsonObject task(JsonObject req) throws Fail {
        JsonObject task = mState.find("sealTasks", "loadOrderCode", str(req, "loadOrderCode"));
        if (task == null) {
            throw fail("FAIL_BIZ_TASK_NOT_EXIST", "任务码不存在");
        }
        if (!str(task, "stationId").equals(str(req, "stationId"))) {
            throw fail("FAIL_BIZ_TASK_OTHER_STATION", "任务不属于本站点");
        }
        return task;
    }
}

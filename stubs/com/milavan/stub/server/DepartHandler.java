// Stand-in backend: the load orders' journey after loading: depart with seals bound (new and old
// pages), arrival with the seals unbound or unlocked, the exception report, and taking batches or
// waybills off a load order that has not left (cancel loading).
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DepartHandler extends BaseHandler {

    private static final int BOUND = 1;
    private static final int RELEASED = 0;

    public DepartHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.tms.trans.trunk.queryloadtask", this::loadTasks);
        apis.put("mtop.milavan.tms.trans.trunk.querysealloglist", this::sealLog);
        apis.put("mtop.milavan.tms.trans.trunk.sealOperation", this::sealOperation);
        apis.put("mtop.milavan.tms.trans.deliver.querydeparttask", this::departTasks);
        apis.put("mtop.milavan.tms.trans.deliver.dodepart", this::depart);
        apis.put("mtop.milavan.tms.trans.deliver.unlockseal", this::unlock);
        apis.put("mtop.milavan.tms.trans.driver.getexceptionreason", this::exceptionReasons);
        apis.put("mtop.milavan.tms.trans.driver.doexception", this::reportException);
        apis.put("mtop.milavan.tms.trans.unload.checkloadorder", this::checkUnload);
        apis.put("mtop.milavan.tms.trans.unload.cancelload", this::cancelLoad);
    }

    /**
     * Load orders of the stop point, paged from page 0: sealStatus 200 still to depart from it, 300
     * departed from it; unSealStatus 100 on the way to it, 200 arrived there.
     */
    private JsonObject loadTasks(JsonObject req) throws Fail {
        user(req);
        String seal = str(req, "sealStatus");
        String unseal = str(req, "unSealStatus");
        String stop = str(req, "stopPointCode");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : mState.array("loadOrders")) {
            JsonObject o = e.getAsJsonObject();
            String status = str(o, "status");
            boolean match = "200".equals(seal) ? "LOADING".equals(status) && stop.equals(str(o, "shipperCode"))
                    : "300".equals(seal) ? !"LOADING".equals(status) && stop.equals(str(o, "shipperCode"))
                    : "100".equals(unseal) ? "DEPARTED".equals(status) && stop.equals(str(o, "destShipperCode"))
                    : "200".equals(unseal) && "ARRIVED".equals(status) && stop.equals(str(o, "destShipperCode"));
            if (match) {
                orders.add(o);
            }
        }
        int size = (int) Math.max(1, lng(req, "pageSize", 20));
        int from = (int) Math.max(0, lng(req, "currentPage", 0)) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(orders.size(), from + size); i++) {
            JsonObject o = orders.get(i);
            JsonObject item = pick(o, "loadOrderCode", "driverName", "driverPhone", "driverLicense");
            item.addProperty("packageSum", loaded(o).size());
            JsonArray codes = new JsonArray();
            for (JsonElement s : list(o, "seals")) {
                codes.add(s.getAsJsonObject().get("sealCode"));
            }
            item.addProperty("sealNum", codes.size());
            item.add("sealList", codes);
            item.addProperty("operateTime", str(o, "ARRIVED".equals(str(o, "status")) ? "arriveTime" : "departTime"));
            list.add(item);
        }
        return result(list);
    }

    private JsonObject sealLog(JsonObject req) throws Fail {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonElement s : list(order(req), "seals")) {
            list.add(s.deepCopy());
        }
        return result(list);
    }

    /** operationType 1 binds a seal at departure, 2 unbinds it at arrival. */
    private JsonObject sealOperation(JsonObject req) throws Fail {
        user(req);
        JsonObject order = order(req);
        String stop = str(req, "stopPointCode");
        if (lng(req, "operationType", 0) == 1) {
            if (!stop.equals(str(order, "shipperCode")) || "ARRIVED".equals(str(order, "status"))) {
                throw fail("FAIL_BIZ_LOADORDER_CANNOT_SEAL", "装车单不在本仓待发车：" + str(order, "loadOrderCode"));
            }
            bind(order, str(req, "sealCode"));
        } else {
            if (!stop.equals(str(order, "destShipperCode")) || !"DEPARTED".equals(str(order, "status"))) {
                throw fail("FAIL_BIZ_LOADORDER_CANNOT_UNSEAL", "装车单不在本仓待到达：" + str(order, "loadOrderCode"));
            }
            release(order, str(req, "sealCode"));
        }
        return null;
    }

    /** Old depart list: 100 loading at the warehouse, 300 departed, 400 unlocked (from or to it). */
    private JsonObject departTasks(JsonObject req) throws Fail {
        user(req);
        String status = str(req, "status");
        String word = "100".equals(status) ? "LOADING" : "300".equals(status) ? "DEPARTED" : "ARRIVED";
        String shipper = str(req, "shipperCode");
        JsonArray list = new JsonArray();
        for (JsonElement e : mState.array("loadOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (word.equals(str(o, "status")) && (shipper.equals(str(o, "shipperCode"))
                    || !"LOADING".equals(word) && shipper.equals(str(o, "destShipperCode")))) {
                JsonObject task = pick(o, "loadOrderCode", "driverLicense", "driverAccount", "departTime");
                task.addProperty("waybillSum", String.valueOf(loaded(o).size()));
                task.addProperty("sealCode", str(o, "sealOrder"));
                task.addProperty("statusString", "LOADING".equals(word) ? "待发车" : "DEPARTED".equals(word) ? "已发车" : "已解封");
                list.add(task);
            }
        }
        return result(list);
    }

    /** Old depart: the seal is bound and the load order leaves. */
    private JsonObject depart(JsonObject req) throws Fail {
        user(req);
        JsonObject order = order(req);
        if (!"LOADING".equals(str(order, "status")) || !str(req, "shipperCode").equals(str(order, "shipperCode"))) {
            throw fail("FAIL_BIZ_LOADORDER_DEPARTED", "装车单已发车或不在本仓：" + str(order, "loadOrderCode"));
        }
        bind(order, str(req, "sealOrder"));
        return null;
    }

    /** Old unlock: the seal must be one still bound on the load order, which is on its way to this warehouse. */
    private JsonObject unlock(JsonObject req) throws Fail {
        user(req);
        JsonObject order = order(req);
        if (!"DEPARTED".equals(str(order, "status"))) {
            throw fail("FAIL_BIZ_LOADORDER_NOT_DEPARTED", "装车单未发车或已解封：" + str(order, "loadOrderCode"));
        }
        if (!str(req, "shipperCode").equals(str(order, "destShipperCode"))) {
            throw fail("FAIL_BIZ_LOADORDER_CANNOT_UNSEAL", "装车单不在本仓待到达：" + str(order, "loadOrderCode"));
        }
        release(order, str(req, "sealOrder"));
        return null;
    }

    private JsonObject exceptionReasons(JsonObject req) throws Fail {
        user(req);
        JsonObject data = new JsonObject();
        data.add("reasonList", mState.array("exceptionReasons").deepCopy());
        return data;
    }

    private JsonObject reportException(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject order = order(req);
        if (mState.find("exceptionReasons", "code", str(req, "exceptionCauseCode")) == null) {
            throw fail("FAIL_BIZ_REASON_NOT_EXIST", "异常原因不存在");
        }
        JsonObject report = pick(req, "exceptionCauseCode", "exceptionCauseText", "license", "driverId");
        report.addProperty("reporter", str(user, "loginId"));
        report.addProperty("time", now());
        list(order, "exceptions").add(report);
        return report;
    }

    /** Cancel loading: the load order of the warehouse must still be loading. */
    private JsonObject checkUnload(JsonObject req) throws Fail {
        user(req);
        return unloadData(loadingOrder(req));
    }

    /** Takes a batch or a waybill loaded on the load order off it again. */
    private JsonObject cancelLoad(JsonObject req) throws Fail {
        user(req);
        JsonObject order = loadingOrder(req);
        String code = str(order, "loadOrderCode");
        String bill = str(req, "billNo");
        JsonObject batch = mState.find("handoverBatches", "bpNo", bill);
        JsonObject waybill = mState.find("waybills", "waybillNum", bill);
        JsonObject item = batch != null ? batch : waybill;
        if (item == null || !code.equals(str(item, "loadOrderCode"))) {
            throw fail("FAIL_BIZ_NOT_LOADED", "未装在装车单" + code + "上：" + bill);
        }
        List<JsonObject> off = batch != null ? mState.findAll("waybills", "bpNo", bill) : new ArrayList<>();
        off.add(item);
        for (JsonObject o : off) {
            o.remove("loadOrderCode");
            if (o.has("waybillNum")) {
                o.addProperty("status", "HANDED_OVER");
                o.addProperty("statusTxt", "已交接");
            }
        }
        list(order, "batches").remove(new com.google.gson.JsonPrimitive(bill));
        return unloadData(order);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject order(JsonObject req) throws Fail {
        JsonObject order = mState.find("loadOrders", "loadOrderCode", str(req, "loadOrderCode"));
        if (order == null) {
            throw fail("FAIL_BIZ_LOADORDER_NOT_EXIST", "装车单不存在：" + str(req, "loadOrderCode"));
        }
        return order;
    }

    private JsonObject loadingOrder(JsonObject req) throws Fail {
        JsonObject order = order(req);
        JsonObject wh = mState.find("warehouses", "shipperOutCode", str(req, "shipperOutCode"));
        if (wh == null || !str(wh, "shipperCode").equals(str(order, "shipperCode"))) {
            throw fail("FAIL_BIZ_NOT_THIS_WAREHOUSE", "装车单不属于当前仓：" + str(order, "loadOrderCode"));
        }
        if (!"LOADING".equals(str(order, "status"))) {
            throw fail("FAIL_BIZ_LOADORDER_DEPARTED", "装车单已发车，不能取消装车：" + str(order, "loadOrderCode"));
        }
        return order;
    }

    /** Binds a seal no load order holds bound; the first seal sends the load order on its way. */
    private void bind(JsonObject order, String sealCode) throws Fail {
        if (isBlank(sealCode)) {
            throw fail("FAIL_BIZ_SEAL_EMPTY", "封签号不能为空");
        }
        for (JsonElement e : mState.array("loadOrders")) {
            for (JsonElement s : list(e.getAsJsonObject(), "seals")) {
                if (sealCode.equals(str(s.getAsJsonObject(), "sealCode")) && s.getAsJsonObject().get("status").getAsInt() == BOUND) {
                    throw fail("FAIL_BIZ_SEAL_BOUND", "封签已绑定：" + sealCode);
                }
            }
        }
        JsonObject seal = new JsonObject();
        seal.addProperty("sealCode", sealCode);
        seal.addProperty("status", BOUND);
        list(order, "seals").add(seal);
        if ("LOADING".equals(str(order, "status"))) {
            order.addProperty("status", "DEPARTED");
            order.addProperty("sealOrder", sealCode);
            order.addProperty("departTime", now());
            order.addProperty("shipTime", now());
        }
    }

    /** Releases a seal bound on the load order; with none left bound the load order has arrived. */
    private void release(JsonObject order, String sealCode) throws Fail {
        JsonObject seal = null;
        boolean anyBound = false;
        for (JsonElement s : list(order, "seals")) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("status").getAsInt() == BOUND) {
                if (o.get("sealCode").getAsString().equals(sealCode)) {
                    seal = o;
                } else {
                    anyBound = true;
                }
            }
        }
        if (seal == null) {
            throw fail("FAIL_BIZ_SEAL_NOT_EXIST", "封签不存在或已解除：" + sealCode);
        }
        seal.addProperty("status", RELEASED);
        if (!anyBound) {
            order.addProperty("status", "ARRIVED");
            order.addProperty("arriveTime", now());
        }
    }

    private List<JsonObject> loaded(JsonObject order) {
        return mState.findAll("waybills", "loadOrderCode", str(order, "loadOrderCode"));
    }

    private JsonObject unloadData(JsonObject order) {
        double weight = 0, volume = 0;
        for (JsonObject w : loaded(order)) {
            weight += w.get("weight").getAsDouble();
            volume += w.get("volume").getAsDouble();
        }
        JsonObject data = pick(order, "driverName", "driverAccount");
        data.addProperty("vehicleCode", str(order, "driverLicense"));
        data.addProperty("pkgCount", String.valueOf(loaded(order).size()));
        data.addProperty("weight", String.valueOf(Math.round(weight * 1000) / 1000.0));
        data.addProperty("volume", String.valueOf(Math.round(volume * 1000) / 1000.0));
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field)) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }
}

// Stand-in backend: the handover screen's batches (handover, sampling, finish, batch depart), the
// vehicles and their load bills (load truck, handover + load, trunk load) and the handover search.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HandoverHandler extends BaseHandler {

    private static final String WAYBILL = "30";

    public HandoverHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.dms.wmphup.querytransittask", this::transitTask);
        apis.put("mtop.dms.wmphup.querybatchwaitinghandoverdetails", this::waitingBatches);
        apis.put("mtop.dms.wmphup.queryunhandoverbatchwithpkgbyscancode", req -> detail(req, false));
        apis.put("mtop.dms.wmphup.querybyscancode", req -> detail(req, true));
        apis.put("mtop.dms.wmphup.handoverbyscancode", req -> handover(req, null));
        apis.put("mtop.dms.wmphup.handoverloadingbyscancode", req -> handover(req, openBill(req)));
        apis.put("mtop.dms.wmphup.samplebyscancode", req -> sample(req, null));
        apis.put("mtop.dms.wmphup.samplebyscancodeinhandoverloading", req -> sample(req, openBill(req)));
        apis.put("mtop.dms.wmphup.confirmbatchbyscancode", this::finish);
        apis.put("mtop.dms.wmphup.confirmbacthbyscancodeinhandoverloading", this::finish);
        apis.put("mtop.dms.wmphup.queryCheckPkgByBpNo", this::checkPackages);
        apis.put("mtop.dms.wmphup.departbatchbyscancode", this::departBatch);
        apis.put("mtop.milavan.tms.trans.delivery.queryvehiclelist", this::vehicles);
        apis.put("mtop.milavan.tms.trans.delivery.createloadorder", this::createLoadOrder);
        apis.put("mtop.dms.wmphup.loadingbyscancode", req -> load(req, str(req, "scanCode"), openBill(req), false));
        apis.put("mtop.milavan.tms.trans.trunk.loadbyscancode", this::trunkLoad);
        apis.put("mtop.milavan.tms.trans.delivery.getloadorderdetail", this::loadOrderDetail);
    }

    // ---------------------------------------------------------------- batches

    /** Batches of the request's warehouse that are not handed over yet. */
    private List<JsonObject> waiting(JsonObject req) throws Fail {
        user(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : mState.findAll("handoverBatches", "warehouseRdcCode", str(req, "warehouseRdcCode"))) {
            if ("NEW".equals(str(b, "status")) || "HANDOVER".equals(str(b, "status"))) {
                out.add(b);
            }
        }
        return out;
    }

    private JsonObject transitTask(JsonObject req) throws Fail {
        int pkgs = 0;
        double weight = 0, volume = 0;
        List<JsonObject> batches = waiting(req);
        for (JsonObject b : batches) {
            pkgs += waybills(b).size();
            weight += sum(waybills(b), "weight");
            volume += sum(waybills(b), "volume");
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalBatchCount", batches.size());
        data.addProperty("totalPkgCount", pkgs);
        data.addProperty("totalWeight", round(weight));
        data.addProperty("totalVolume", round(volume));
        return data;
    }

    /** One page (pageIndex from 0) of the waiting batches. */
    private JsonObject waitingBatches(JsonObject req) throws Fail {
        List<JsonObject> batches = waiting(req);
        int size = (int) Math.max(1, lng(req, "pageSize", 20));
        int from = (int) Math.max(0, lng(req, "pageIndex", 0)) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(batches.size(), from + size); i++) {
            JsonObject b = batches.get(i);
            JsonObject row = totals(b);
            int handed = handedOver(b).size();
            row.addProperty("handoverStatus", "HANDOVER".equals(str(b, "status")) ? "5" : handed > 0 ? "80" : "0");
            row.addProperty("handoverCount", handed);
            row.addProperty("noHandoverCount", waybills(b).size() - handed);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("batchWaitingHandoverList", list);
        return data;
    }

    /** A batch or a waybill of a batch, with its waybills (all, or only those not handed over). */
    private JsonObject detail(JsonObject req, boolean allWaybills) throws Fail {
        user(req);
        String code = str(req, "scanCode");
        JsonObject batch = batch(req, code);
        JsonObject data;
        if (batch != null) {
            data = totals(batch);
            data.addProperty("bizType", Integer.parseInt(str(batch, "bizType")));
            data.addProperty("pkgCount", waybills(batch).size());
            data.addProperty("status", batchStatus(batch));
            data.addProperty("handoverStatusStr", statusText(batch));
            JsonArray list = new JsonArray();
            for (JsonObject w : waybills(batch)) {
                if (allWaybills || !isHandedOver(w)) {
                    list.add(str(w, "waybillNum"));
                }
            }
            data.add("waybillNoList", list);
            data.addProperty("noHandoverCount", waybills(batch).size() - handedOver(batch).size());
        } else {
            JsonObject w = waybill(req, code);
            data = new JsonObject();
            data.addProperty("bizType", Integer.parseInt(WAYBILL));
            data.addProperty("pkgNo", str(w, "waybillNum"));
            data.addProperty("bpNo", str(w, "bpNo"));
            data.addProperty("status", isHandedOver(w) ? 10 : 0);
            data.addProperty("pkgCount", 1);
            data.addProperty("weight", w.get("weight").getAsDouble());
            data.addProperty("volume", w.get("volume").getAsDouble());
            data.add("waybillNoList", new JsonArray());
        }
        if (batch != null && batch.has("diffBillNo")) {
            data.addProperty("diffBillNo", str(batch, "diffBillNo"));
        }
        return data;
    }

    /**
     * A batch starts its handover (then its waybills are sampled); a waybill is handed over alone.
     * With a load bill, what is handed over is loaded on it too.
     */
    private JsonObject handover(JsonObject req, JsonObject bill) throws Fail {
        user(req);
        String code = str(req, "scanCode");
        JsonObject batch = batch(req, code);
        if (batch != null) {
            startHandover(batch);
            // a batch taken up again on its own bill (its sampling left unfinished) is on it already
            if (bill != null && !str(bill, "loadOrderCode").equals(str(batch, "loadOrderCode"))) {
                loadBatch(bill, batch);
            }
            return batchData(batch);
        }
        JsonObject w = waybill(req, code);
        if (isHandedOver(w)) {
            throw fail("FAIL_BIZ_WAYBILL_HANDOVERED", "运单已交接：" + code);
        }
        batch = mState.find("handoverBatches", "bpNo", str(w, "bpNo"));
        if (!"NEW".equals(str(batch, "status"))) {
            throw fail("FAIL_BIZ_BATCH_IN_HANDOVER", "运单所在批次正在交接，请扫描批次号");
        }
        handOver(w);
        if (bill != null) {
            loadWaybill(bill, w);
        }
        int handed = handedOver(batch).size();
        if (handed == waybills(batch).size()) {
            batch.addProperty("status", "FINISHED");
        }
        JsonObject data = pick(w, "bpNo", "weight", "volume");
        data.addProperty("bizType", WAYBILL);
        data.addProperty("pkgCount", "1");
        data.addProperty("handoverPkgCount", handed);
        data.addProperty("notHandoverPkgCount", waybills(batch).size() - handed);
        return data;
    }

    /**
     * A waybill of the held batch is sampled; another batch's code finishes the held batch and
     * starts that batch's handover.
     */
    private JsonObject sample(JsonObject req, JsonObject bill) throws Fail {
        user(req);
        JsonObject held = heldBatch(req);
        String code = str(req, "scanCode");
        JsonObject next = batch(req, code);
        if (next == null) {
            JsonObject w = waybill(req, code);
            if (!str(held, "bpNo").equals(str(w, "bpNo"))) {
                throw fail("FAIL_BIZ_WAYBILL_NOT_IN_BATCH", "包裹不属于批次" + str(held, "bpNo"));
            }
            if (w.has("sampled")) {
                throw fail("FAIL_BIZ_WAYBILL_SAMPLED", "包裹已抽验：" + code);
            }
            w.addProperty("sampled", true);
            JsonObject data = batchData(held);
            data.addProperty("bizType", WAYBILL);
            return data;
        }
        if (next != held) {
            startHandover(next);
            if (bill != null) {
                loadBatch(bill, next);
            }
        }
        finishBatch(held);
        JsonObject data = batchData(next);
        JsonObject pre = totals(held);
        data.addProperty("preBpNo", str(held, "bpNo"));
        data.addProperty("preBizType", Integer.parseInt(str(held, "bizType")));
        data.addProperty("prePkgCount", waybills(held).size());
        data.add("preWeight", pre.get("weight"));
        data.add("preVolume", pre.get("volume"));
        return data;
    }

    private JsonObject finish(JsonObject req) throws Fail {
        user(req);
        JsonObject batch = heldBatch(req);
        finishBatch(batch);
        return pick(batch, "bpNo", "status");
    }

    /** The batch's sampled waybills and the ones not sampled. */
    private JsonObject checkPackages(JsonObject req) throws Fail {
        user(req);
        JsonObject batch = batch(req, str(req, "bpNo"));
        if (batch == null) {
            throw fail("FAIL_BIZ_BATCH_NOT_EXIST", "批次不存在：" + str(req, "bpNo"));
        }
        JsonArray notChecked = new JsonArray();
        for (JsonObject w : waybills(batch)) {
            if (!w.has("sampled")) {
                notChecked.add(str(w, "waybillNum"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("batchNo", str(batch, "bpNo"));
        data.addProperty("checkPgkCount", waybills(batch).size() - notChecked.size());
        data.addProperty("noCheckPgkCount", notChecked.size());
        data.add("noCheckPgkNoList", notChecked);
        return data;
    }

    private JsonObject departBatch(JsonObject req) throws Fail {
        user(req);
        JsonObject batch = batch(req, str(req, "bpNo"));
        if (batch == null) {
            throw fail("FAIL_BIZ_BATCH_NOT_EXIST", "批次不存在：" + str(req, "bpNo"));
        }
        String status = str(batch, "status");
        if ("DEPARTED".equals(status) || "NEW".equals(status)) {
            throw fail("FAIL_BIZ_BATCH_CANNOT_DEPART", "批次" + statusText(batch) + "，不能发车");
        }
        finishBatch(batch);
        batch.addProperty("status", "DEPARTED");
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return data;
    }

    // ---------------------------------------------------------------- vehicles and load bills

    private JsonObject vehicles(JsonObject req) throws Fail {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonObject v : mState.findAll("vehicles", "whOutCode", str(req, "whOutCode"))) {
            list.add(pick(v, "license", "driverAccount"));
        }
        return result(list);
    }

    private JsonObject createLoadOrder(JsonObject req) throws Fail {
        user(req);
        JsonObject vehicle = mState.find("vehicles", "license", str(req, "driverLicence"));
        if (vehicle == null) {
            throw fail("FAIL_BIZ_VEHICLE_NOT_EXIST", "车辆不存在：" + str(req, "driverLicence"));
        }
        if (isBlank(str(req, "driverAccount"))) {
            throw fail("FAIL_BIZ_CREATE_LOADORDER_FAILED", "生成装车单失败：车辆" + str(vehicle, "license") + "未绑定司机");
        }
        JsonObject order = pick(vehicle, "driverName", "driverPhone");
        String code = null;
        for (int i = 1; code == null || mState.find("loadOrders", "loadOrderCode", code) != null; i++) {
            code = String.format("LD12%08d", i);
        }
        order.addProperty("loadOrderCode", code);
        order.addProperty("shipperCode", str(req, "shipperCode"));
        order.addProperty("driverLicense", str(vehicle, "license"));
        order.addProperty("driverAccount", str(req, "driverAccount"));
        order.addProperty("status", "LOADING");
        mState.array("loadOrders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("result", code);
        return data;
    }

    /** The load bill of loadingBillNo, which must still be loading. */
    private JsonObject openBill(JsonObject req) throws Fail {
        String code = str(req, "loadingBillNo");
        JsonObject bill = mState.find("loadOrders", "loadOrderCode", code);
        if (bill == null || !"LOADING".equals(str(bill, "status"))) {
            throw fail("FAIL_BIZ_LOADORDER_NOT_LOADING", "装车单不存在或已发车：" + code);
        }
        return bill;
    }

    /** Loads a handed-over batch or waybill; the answer is the item, or with totals the bill's sums. */
    private JsonObject load(JsonObject req, String code, JsonObject bill, boolean totals) throws Fail {
        user(req);
        JsonObject batch = batch(req, code);
        JsonObject data;
        if (batch != null) {
            if (!"FINISHED".equals(str(batch, "status"))) {
                throw fail("FAIL_BIZ_BATCH_NOT_HANDOVER", "批次" + statusText(batch) + "，不能装车：" + code);
            }
            loadBatch(bill, batch);
            data = batchData(batch);
            data.addProperty("count", "1");
        } else {
            JsonObject w = waybill(req, code);
            if (!isHandedOver(w)) {
                throw fail("FAIL_BIZ_WAYBILL_NOT_HANDOVER", "运单未交接：" + code);
            }
            loadWaybill(bill, w);
            data = pick(w, "weight", "volume");
            data.addProperty("bizType", WAYBILL);
            data.addProperty("pkgCount", "1");
        }
        if (totals) {
            List<JsonObject> loaded = mState.findAll("waybills", "loadOrderCode", str(bill, "loadOrderCode"));
            data.addProperty("pkgCount", String.valueOf(loaded.size()));
            data.addProperty("count", String.valueOf(list(bill, "batches").size()));
            data.addProperty("weight", round(sum(loaded, "weight")));
            data.addProperty("volume", round(sum(loaded, "volume")));
        }
        return data;
    }

    private JsonObject trunkLoad(JsonObject req) throws Fail {
        JsonObject bill = mState.find("loadOrders", "loadOrderCode", str(req, "loadOrderCode"));
        if (bill == null || !"LOADING".equals(str(bill, "status"))) {
            throw fail("FAIL_BIZ_LOADORDER_NOT_LOADING", "装车单不存在或已发车：" + str(req, "loadOrderCode"));
        }
        return load(req, str(req, "billNo"), bill, true);
    }

    private JsonObject loadOrderDetail(JsonObject req) throws Fail {
        user(req);
        JsonObject bill = mState.find("loadOrders", "loadOrderCode", str(req, "loadOrderCode"));
        if (bill == null) {
            throw fail("FAIL_BIZ_LOADORDER_NOT_EXIST", "装车单不存在：" + str(req, "loadOrderCode"));
        }
        List<JsonObject> loaded = mState.findAll("waybills", "loadOrderCode", str(bill, "loadOrderCode"));
        JsonObject data = pick(bill, "loadOrderCode", "driverLicense", "driverName", "driverPhone", "shipTime", "sealOrder");
        data.addProperty("packageSum", loaded.size());
        data.addProperty("weightSum", round(sum(loaded, "weight")));
        data.addProperty("volumeSum", round(sum(loaded, "volume")));
        JsonObject wh = mState.find("warehouses", "shipperCode", str(bill, "shipperCode"));
        data.addProperty("shipperCodeTxt", wh == null ? str(bill, "shipperCode") : str(wh, "shipperName"));
        return data;
    }

    private void loadBatch(JsonObject bill, JsonObject batch) throws Fail {
        if (batch.has("loadOrderCode")) {
            throw fail("FAIL_BIZ_BATCH_LOADED", "批次已装车：" + str(batch, "bpNo"));
        }
        batch.addProperty("loadOrderCode", str(bill, "loadOrderCode"));
        list(bill, "batches").add(str(batch, "bpNo"));
        for (JsonObject w : waybills(batch)) {
            w.addProperty("loadOrderCode", str(bill, "loadOrderCode"));
        }
    }

    private void loadWaybill(JsonObject bill, JsonObject w) throws Fail {
        if (w.has("loadOrderCode")) {
            throw fail("FAIL_BIZ_WAYBILL_LOADED", "运单已装车：" + str(w, "waybillNum"));
        }
        w.addProperty("loadOrderCode", str(bill, "loadOrderCode"));
        w.addProperty("status", "LOADED");
        w.addProperty("statusTxt", "已装车");
    }

    // ---------------------------------------------------------------- helpers

    /** The batch of the request's warehouse with the code, or null when the code is no batch. */
    private JsonObject batch(JsonObject req, String code) throws Fail {
        JsonObject batch = mState.find("handoverBatches", "bpNo", code == null ? null : code.trim());
        if (batch != null && !str(batch, "warehouseRdcCode").equals(str(req, "warehouseRdcCode"))
                && !str(batch, "warehouseRdcCode").equals(str(req, "shipperOutCode"))) {
            throw fail("FAIL_BIZ_NOT_THIS_WAREHOUSE", "批次不属于当前仓：" + code);
        }
        return batch;
    }

    /** The waybill with the code in a batch of the request's warehouse. */
    private JsonObject waybill(JsonObject req, String code) throws Fail {
        JsonObject w = mState.find("waybills", "waybillNum", code == null ? null : code.trim());
        if (w == null || !w.has("bpNo")) {
            throw fail("FAIL_BIZ_SCANCODE_NOT_EXIST", "单号不存在：" + code);
        }
        batch(req, str(w, "bpNo"));
        return w;
    }

    /** The batch named by bpNo that is in handover, as sampling and finishing need. */
    private JsonObject heldBatch(JsonObject req) throws Fail {
        JsonObject batch = batch(req, str(req, "bpNo"));
        if (batch == null) {
            throw fail("FAIL_BIZ_BATCH_NOT_EXIST", "批次不存在：" + str(req, "bpNo"));
        }
        if (!"HANDOVER".equals(str(batch, "status"))) {
            throw fail("FAIL_BIZ_BATCH_FINISHED", "批次" + statusText(batch) + "：" + str(batch, "bpNo"));
        }
        return batch;
    }

    private void startHandover(JsonObject batch) throws Fail {
        String status = str(batch, "status");
        if (!"NEW".equals(status) && !"HANDOVER".equals(status)) {
            throw fail("FAIL_BIZ_BATCH_FINISHED", "批次" + statusText(batch) + "：" + str(batch, "bpNo"));
        }
        batch.addProperty("status", "HANDOVER");
    }

    private void finishBatch(JsonObject batch) {
        for (JsonObject w : waybills(batch)) {
            if (!isHandedOver(w)) {
                handOver(w);
            }
        }
        if (!"DEPARTED".equals(str(batch, "status"))) {
            batch.addProperty("status", "FINISHED");
        }
    }

    private static void handOver(JsonObject w) {
        w.addProperty("status", "HANDED_OVER");
        w.addProperty("statusTxt", "已交接");
    }

    private static boolean isHandedOver(JsonObject w) {
        return !"CONSIGNED".equals(str(w, "status"));
    }

    private List<JsonObject> waybills(JsonObject batch) {
        return mState.findAll("waybills", "bpNo", str(batch, "bpNo"));
    }

    private List<JsonObject> handedOver(JsonObject batch) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : waybills(batch)) {
            if (isHandedOver(w)) {
                out.add(w);
            }
        }
        return out;
    }

    /** bpNo, bizType, pkgCount (text), weight and volume of the batch. */
    private JsonObject batchData(JsonObject batch) {
        JsonObject data = totals(batch);
        data.addProperty("pkgCount", String.valueOf(waybills(batch).size()));
        return data;
    }

    private JsonObject totals(JsonObject batch) {
        JsonObject data = pick(batch, "bpNo", "bizType");
        data.addProperty("pkgCount", String.valueOf(waybills(batch).size()));
        data.addProperty("weight", round(sum(waybills(batch), "weight")));
        data.addProperty("volume", round(sum(waybills(batch), "volume")));
        return data;
    }

    /** The status number of the batch detail page: 0 waiting, 5 in handover, 10 done, 80 partly. */
    private int batchStatus(JsonObject batch) {
        switch (str(batch, "status")) {
            case "HANDOVER":
                return 5;
            case "NEW":
                return handedOver(batch).isEmpty() ? 0 : 80;
            default:
                return 10;
        }
    }

    private static String statusText(JsonObject batch) {
        switch (str(batch, "status")) {
            case "NEW":
                return "待交接";
            case "HANDOVER":
                return "交接中";
            case "FINISHED":
                return "已交接完成";
            default:
                return "已发车";
        }
    }

    private static double sum(List<JsonObject> items, String field) {
        double total = 0;
        for (JsonObject o : items) {
            total += o.has(field) ? o.get(field).getAsDouble() : 0;
        }
        return total;
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field)) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }
}

// Stand-in backend: allot handover (调拨交接). Load orders of a shipper hold pallets of boxes; a box is
// NEW, HANDED_OVER, UNLOADED, or scanned for a cancel / an unload / an unload cancel that a submit commits.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AllotHandler extends BaseHandler {

    private static final String PREFIX = "mtop.milavan.tms.trans.handover.";
    private static final String NEW = "NEW", HANDED = "HANDED_OVER", CANCELLING = "CANCELLING",
            UNLOADING = "UNLOADING", UNLOADED = "UNLOADED", UNLOAD_CANCELLING = "UNLOAD_CANCELLING";
    /** Every state of a box that is on the vehicle. */
    private static final String[] LOADED = {HANDED, CANCELLING, UNLOADING, UNLOADED, UNLOAD_CANCELLING};

    public AllotHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put(PREFIX + "queryUserShipper", this::shippers);
        apis.put(PREFIX + "queryLoadList", this::loadList);
        apis.put(PREFIX + "queryBatchList", this::batchList);
        apis.put(PREFIX + "doHandover", this::handover);
        apis.put(PREFIX + "getBatchForHandover", req -> boxCount(batch(order(req), str(req, "batchCode"))));
        apis.put(PREFIX + "checkLoadOrderExist", req -> {
            order(req);
            return null;
        });
        apis.put(PREFIX + "getLoadForCancelHandover", req -> cancelCount(order(req), (int) lng(req, "handoverType", 2)));
        apis.put(PREFIX + "doCancelHandover", this::cancelHandover);
        apis.put(PREFIX + "doCancelHandoverSubmit", req -> submit(order(req), CANCELLING, NEW));
        apis.put(PREFIX + "getLoadForUnload", req -> loadedOrder(req, UNLOADING, UNLOADED));
        apis.put(PREFIX + "doUnload", req -> scanBox(req, HANDED, UNLOADING, "该箱未交接，不能卸车", "该箱已卸车",
                UNLOADING, UNLOADED));
        apis.put(PREFIX + "doUnloadSubmit", req -> submit(order(req), UNLOADING, UNLOADED));
        apis.put(PREFIX + "getLoadForCancelUnload", req -> unloadedOrder(order(req)));
        apis.put(PREFIX + "doCancelUnload", req -> scanBox(req, UNLOADED, UNLOAD_CANCELLING, "该箱未卸车，不能撤销",
                "该箱已撤销卸车", UNLOADED, UNLOAD_CANCELLING));
        apis.put(PREFIX + "doCancelUnloadSubmit", req -> submit(order(req), UNLOAD_CANCELLING, HANDED));
        apis.put(PREFIX + "getHandoverCertificate", this::certificate);
    }

    /** The warehouses of the request's dist centre are the shippers the user hands over for. */
    private JsonObject shippers(JsonObject req) throws Fail {
        user(req);
        long dcId = lng(req, "distCenterId", 0);
        JsonArray result = new JsonArray();
        for (JsonObject wh : mState.findAll("warehouses", "distCenterId", String.valueOf(dcId))) {
            result.add(pick(wh, "shipperCode", "shipperName"));
        }
        return result(result);
    }

    private JsonObject loadList(JsonObject req) throws Fail {
        user(req);
        List<JsonObject> orders = mState.findAll("allotOrders", "shipperCode", str(req, "shipperCode"));
        JsonObject data = totals(orders);
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject item = boxCount(boxes(order));
            item.addProperty("loadOrderCode", str(order, "loadOrderCode"));
            list.add(item);
        }
        data.add("loadOrderList", list);
        return data;
    }

    private JsonObject batchList(JsonObject req) throws Fail {
        JsonObject order = order(req);
        JsonObject data = totals(Arrays.asList(order));
        data.addProperty("deliveryBox", count(boxes(order), LOADED));
        data.addProperty("cancelBox", count(boxes(order), CANCELLING));
        JsonArray list = new JsonArray();
        for (JsonElement b : order.getAsJsonArray("batches")) {
            JsonObject item = boxCount(b.getAsJsonObject().getAsJsonArray("boxes"));
            item.addProperty("batchCode", str(b.getAsJsonObject(), "batchCode"));
            list.add(item);
        }
        data.add("batchList", list);
        return data;
    }

    /** Type 1 hands over every new box of the pallet, type 2 the scanned box of the pallet. */
    private JsonObject handover(JsonObject req) throws Fail {
        JsonArray boxes = batch(order(req), str(req, "batchCode"));
        if (lng(req, "handoverType", 0) == 1) {
            if (count(boxes, NEW) == 0) {
                throw fail("FAIL_BIZ_WARN_BATCH_HANDED_OVER", "该托盘已交接");
            }
            for (JsonElement box : boxes) {
                if (NEW.equals(str(box.getAsJsonObject(), "status"))) {
                    box.getAsJsonObject().addProperty("status", HANDED);
                }
            }
        } else {
            JsonObject box = box(boxes, str(req, "boxCode"));
            if (!NEW.equals(str(box, "status"))) {
                throw fail("FAIL_BIZ_WARN_BOX_HANDED_OVER", "该箱已交接");
            }
            box.addProperty("status", HANDED);
        }
        return boxCount(boxes);
    }

    /** Type 1 marks the handed-over boxes of the scanned pallet for the cancel, type 2 the scanned box. */
    private JsonObject cancelHandover(JsonObject req) throws Fail {
        JsonObject order = order(req);
        int type = (int) lng(req, "handoverType", 2);
        List<JsonObject> boxes = new ArrayList<>();
        if (type == 1) {
            for (JsonElement box : batch(order, str(req, "batchCode"))) {
                boxes.add(box.getAsJsonObject());
            }
        } else {
            boxes.add(box(boxes(order), str(req, "boxCode")));
        }
        if (count(boxes, CANCELLING) == boxes.size()) {
            throw fail("FAIL_BIZ_WARN_CANCEL_SCANNED", "已扫描撤销");
        }
        if (count(boxes, HANDED) == 0) {
            throw fail("FAIL_BIZ_ERROR_NOT_HANDED_OVER", type == 1 ? "该托盘未交接，不能撤销" : "该箱未交接，不能撤销");
        }
        for (JsonObject box : boxes) {
            if (HANDED.equals(str(box, "status"))) {
                box.addProperty("status", CANCELLING);
            }
        }
        return cancelCount(order, type);
    }

    /** amount: boxes (type 2) or pallets (type 1) handed over; scannedAmount: those marked for the cancel. */
    private JsonObject cancelCount(JsonObject order, int type) {
        int amount = 0, scanned = 0;
        if (type == 1) {
            for (JsonElement b : order.getAsJsonArray("batches")) {
                JsonArray boxes = b.getAsJsonObject().getAsJsonArray("boxes");
                amount += count(boxes, HANDED, CANCELLING) > 0 ? 1 : 0;
                scanned += count(boxes, CANCELLING) > 0 ? 1 : 0;
            }
        } else {
            amount = count(boxes(order), HANDED, CANCELLING);
            scanned = count(boxes(order), CANCELLING);
        }
        return amounts(amount, scanned);
    }

    /** The order's boxes on the vehicle, and how many of them are in the given states. */
    private JsonObject loadedOrder(JsonObject req, String... scannedStates) throws Fail {
        List<JsonObject> boxes = boxes(order(req));
        if (count(boxes, LOADED) == 0) {
            throw fail("FAIL_BIZ_ERROR_NOT_HANDED_OVER", "该派车单未交接");
        }
        return amounts(count(boxes, LOADED), count(boxes, scannedStates));
    }

    private JsonObject unloadedOrder(JsonObject order) throws Fail {
        List<JsonObject> boxes = boxes(order);
        if (count(boxes, UNLOADED, UNLOAD_CANCELLING) == 0) {
            throw fail("FAIL_BIZ_ERROR_NOT_UNLOADED", "该派车单未卸车");
        }
        return amounts(count(boxes, UNLOADED, UNLOAD_CANCELLING), count(boxes, UNLOAD_CANCELLING));
    }

    /** Moves a scanned box of the order from one state to the next; counts total and scanned after it. */
    private JsonObject scanBox(JsonObject req, String from, String to, String wrongMsg, String repeatMsg,
                               String... countStates) throws Fail {
        JsonObject order = order(req);
        JsonObject box = box(boxes(order), str(req, "boxCode"));
        if (to.equals(str(box, "status"))) {
            throw fail("FAIL_BIZ_WARN_BOX_SCANNED", repeatMsg);
        }
        if (!from.equals(str(box, "status"))) {
            throw fail("FAIL_BIZ_ERROR_BOX_STATUS", wrongMsg);
        }
        box.addProperty("status", to);
        return UNLOADING.equals(to) ? loadedOrder(req, countStates) : unloadedOrder(order);
    }

    /** Commits the scanned boxes of the order. */
    private JsonObject submit(JsonObject order, String scanned, String done) throws Fail {
        List<JsonObject> boxes = boxes(order);
        if (count(boxes, scanned) == 0) {
            throw fail("FAIL_BIZ_ERROR_NOTHING_SCANNED", "没有已扫描的箱，请先扫描");
        }
        for (JsonObject box : boxes) {
            if (scanned.equals(str(box, "status"))) {
                box.addProperty("status", done);
            }
        }
        return null;
    }

    /** The user's handover code: user id and dist centre, shown as a barcode for the other party to scan. */
    private JsonObject certificate(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject data = new JsonObject();
        data.addProperty("barcode", "JJ" + str(user, "userId") + "-" + lng(req, "distCenterId", 0));
        return data;
    }

    /** The request's load order, which must belong to the request's shipper. */
    private JsonObject order(JsonObject req) throws Fail {
        user(req);
        String code = str(req, "loadOrderCode");
        JsonObject order = mState.find("allotOrders", "loadOrderCode", code == null ? null : code.trim());
        if (order == null || !str(order, "shipperCode").equals(str(req, "shipperCode"))) {
            throw fail("FAIL_BIZ_ERROR_LOAD_ORDER_NOT_EXIST", "派车单不存在");
        }
        return order;
    }

    private JsonArray batch(JsonObject order, String batchCode) throws Fail {
        for (JsonElement b : order.getAsJsonArray("batches")) {
            if (str(b.getAsJsonObject(), "batchCode").equalsIgnoreCase(String.valueOf(batchCode).trim())) {
                return b.getAsJsonObject().getAsJsonArray("boxes");
            }
        }
        throw fail("FAIL_BIZ_ERROR_BATCH_NOT_EXIST", "托盘不存在");
    }

    private JsonObject box(Iterable<? extends JsonElement> boxes, String boxCode) throws Fail {
        for (JsonElement box : boxes) {
            if (str(box.getAsJsonObject(), "boxCode").equalsIgnoreCase(String.valueOf(boxCode).trim())) {
                return box.getAsJsonObject();
            }
        }
        throw fail("FAIL_BIZ_ERROR_BOX_NOT_EXIST", "箱号不存在");
    }

    private static List<JsonObject> boxes(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement b : order.getAsJsonArray("batches")) {
            for (JsonElement box : b.getAsJsonObject().getAsJsonArray("boxes")) {
                out.add(box.getAsJsonObject());
            }
        }
        return out;
    }

    private static int count(Iterable<? extends JsonElement> boxes, String... states) {
        int n = 0;
        for (JsonElement box : boxes) {
            n += Arrays.asList(states).contains(str(box.getAsJsonObject(), "status")) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject boxCount(Iterable<? extends JsonElement> boxes) {
        JsonObject data = new JsonObject();
        int total = 0;
        for (JsonElement ignored : boxes) {
            total++;
        }
        data.addProperty("totalBox", total);
        data.addProperty("scannedBox", count(boxes, LOADED));
        return data;
    }

    private static JsonObject amounts(int amount, int scanned) {
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        data.addProperty("scannedAmount", scanned);
        return data;
    }

    /** Weight and volume of the fully loaded pallets against all; pallets and boxes still to load. */
    private static JsonObject totals(List<JsonObject> orders) {
        double weight = 0, totalWeight = 0, volume = 0, totalVolume = 0;
        int batches = 0, remainBatch = 0, remainBox = 0;
        for (JsonObject order : orders) {
            for (JsonElement b : order.getAsJsonArray("batches")) {
                JsonObject batch = b.getAsJsonObject();
                int left = count(batch.getAsJsonArray("boxes"), NEW);
                double w = batch.get("weight").getAsDouble(), v = batch.get("volume").getAsDouble();
                totalWeight += w;
                totalVolume += v;
                weight += left == 0 ? w : 0;
                volume += left == 0 ? v : 0;
                batches++;
                remainBatch += left > 0 ? 1 : 0;
                remainBox += left;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("weight", weight);
        data.addProperty("totalWeight", totalWeight);
        data.addProperty("volume", volume);
        data.addProperty("totalVolume", totalVolume);
        data.addProperty("totalBatch", batches);
        data.addProperty("remainBatch", remainBatch);
        data.addProperty("remainBox", remainBox);
        return data;
    }
}

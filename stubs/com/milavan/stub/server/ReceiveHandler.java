// Stand-in backend: the receive and collect pages (receive, forced, other and batch receive, retail
// inbound, weighing, collect one, collect a batch, CP collect). Waybills move NEW -> TAKEN -> RECEIVED.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ReceiveHandler extends BaseHandler {

    private static final String DOOPERATE = "mtop.milavan.dms.practice.dooperate";
    private static final String REASONS = "mtop.milavan.dms.practice.consignment.getotherreason";

    public ReceiveHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.receive.doreceive", this::receive);
        apis.put("mtop.milavan.dms.practice.receive.doreceiveother", this::receiveOther);
        apis.put("mtop.milavan.dms.practice.receive.dobatchreceive", this::receiveBatch);
        apis.put("mtop.milavan.dms.practice.receive.dotake", this::take);
        apis.put("mtop.milavan.dms.practice.receive.dobatchtake", this::takeBatch);
        apis.put("mtop.milavan.dms.practice.receive.docptmsaccept", this::cpAccept);
        // the other-receive and other-deliver reasons, by their type
        apis.put(REASONS, this::reasons);
        // A shared name: this area answers its own operate actions, and hands the rest on to the
        // handler registered before it.
        Api operate = apis.get(DOOPERATE);
        apis.put(DOOPERATE, req -> {
            JsonObject data = operateData(req);
            String action = str(data, "operateAction");
            if ("LST_INBOUND".equals(action)) {
                return retailInbound(req, data);
            } else if ("RECEIVE".equals(action) || "WEIGHTING".equals(action)) {
                return weigh(req, data, "RECEIVE".equals(action));
            } else if (operate == null) {
                throw fail("FAIL_BIZ_ERROR_ACTION_NOT_SUPPORT", "不支持的操作");
            }
            return operate.call(req);
        });
    }

    private JsonObject waybill(String code) throws Fail {
        JsonObject waybill = isBlank(code) ? null : mState.find("waybills", "waybillNum", code.trim());
        if (waybill == null) {
            throw fail("FAIL_BIZ_ERROR_WAYBILL_NOT_EXIST", "运单不存在");
        }
        return waybill;
    }

    private JsonObject pkg(String code) throws Fail {
        JsonObject pkg = isBlank(code) ? null : mState.find("packages", "setPkgNum", code.trim());
        if (pkg == null) {
            throw fail("FAIL_BIZ_ERROR_PACKAGE_NOT_EXIST", "集包号不存在");
        }
        return pkg;
    }

    private static void received(JsonObject item) {
        setStatus(item, "RECEIVED", "已收货");
    }

    /** A waybill received before (or past receiving) answers a warning with its details; it is not received again. */
    private static void checkNotReceived(JsonObject item, JsonObject details) throws Fail {
        if (Arrays.asList("RECEIVED", "PACKAGED", "BAGGED", "CONSIGNED", "LOADED", "HANDED_OVER", "INTERCEPTED")
                .contains(str(item, "status"))) {
            throw fail("FAIL_BIZ_WARN_REPEAT_RECEIVE", "重复收货").withData(details);
        }
    }

    /** DoreceiveResponse.Data of a waybill. */
    private static JsonObject receipt(JsonObject waybill) {
        JsonObject data = new JsonObject();
        data.addProperty("upPackageId", str(waybill, "waybillNum"));
        data.addProperty("wayBillDir", str(waybill, "waybillFlow"));
        data.addProperty("distCp", str(waybill, "distCp"));
        data.addProperty("siteNum", str(waybill, "shortSiteCode"));
        data.addProperty("isCostly", waybill.has("costly") && waybill.get("costly").getAsBoolean());
        return data;
    }

    /** Normal receive takes the waybills of the selected centre only; forced receive takes any. */
    private JsonObject receive(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(req, "wayBillNum"));
        JsonObject data = receipt(waybill);
        checkNotReceived(waybill, data);
        long centre = lng(waybill, "distCenterId", -1);
        if (centre != -1 && centre != lng(req, "distCenterId", -1) && !"true".equals(str(req, "forcible"))) {
            throw fail("FAIL_BIZ_ERROR_NOT_THIS_RDC", "非本分拨中心运单，请强制收货");
        }
        received(waybill);
        String change = str(waybill, "changeReason");
        if (waybill.has("intercept") && waybill.get("intercept").getAsBoolean()) {
            throw fail("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL", "拦截件，请拦截").withData(data);
        } else if ("INTERCEPT".equals(change)) {
            throw fail("FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL", "拦截件，请换单").withData(data);
        } else if ("REJECTED".equals(change)) {
            throw fail("FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL", "拒收件，请换单").withData(data);
        }
        return data;
    }

    private JsonObject reasons(JsonObject req) throws Fail {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonObject r : mState.findAll("otherReasons", "reasonType", String.valueOf(lng(req, "reasonType", 0)))) {
            list.add(r.deepCopy());
        }
        return result(list);
    }

    private JsonObject receiveOther(JsonObject req) throws Fail {
        user(req);
        JsonObject reason = otherReason(req, "收货原因不存在");
        JsonObject waybill = waybill(str(req, "barcode"));
        JsonObject data = receipt(waybill);
        checkNotReceived(waybill, data);
        received(waybill);
        waybill.addProperty("receiveReason", str(reason, "reasonCode"));
        return data;
    }

    /** DoReceiveWaybillBatchResponse / CollectParcelBatchResponse / CP answer of a set package. */
    private static JsonObject packageData(JsonObject pkg, int count) {
        JsonObject data = new JsonObject();
        data.addProperty("packageCode", str(pkg, "setPkgNum"));
        data.addProperty("distCp", str(pkg, "distCp"));
        data.addProperty("rdcFlowText", str(pkg, "distDir"));
        data.addProperty("waybillCount", count);
        return data;
    }

    private JsonObject receiveBatch(JsonObject req) throws Fail {
        user(req);
        JsonObject pkg = pkg(str(req, "barcode"));
        List<JsonObject> waybills = mState.findAll("waybills", "setPkgNum", str(pkg, "setPkgNum"));
        JsonObject data = packageData(pkg, waybills.size());
        checkNotReceived(pkg, data);
        received(pkg);
        for (JsonObject w : waybills) {
            received(w);
        }
        return data;
    }

    /** Collecting: only a waybill still NEW is taken; a taken one is a repeat. */
    private static void taken(JsonObject item) throws Fail {
        String status = str(item, "status");
        if ("TAKEN".equals(status)) {
            throw fail("FAIL_BIZ_WARN_REPEAT_TAKE", "重复揽收");
        } else if (!"NEW".equals(status)) {
            throw fail("FAIL_BIZ_ERROR_WAYBILL_STATUS", "运单" + str(item, "statusTxt") + "，不能揽收");
        }
        setStatus(item, "TAKEN", "已揽收");
    }

    private JsonObject take(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(req, "wayBillNum"));
        taken(waybill);
        JsonObject data = receipt(waybill);
        data.remove("isCostly");
        return data;
    }

    private JsonObject takeBatch(JsonObject req) throws Fail {
        user(req);
        JsonObject pkg = pkg(str(req, "barcode"));
        List<JsonObject> waybills = mState.findAll("waybills", "setPkgNum", str(pkg, "setPkgNum"));
        taken(pkg);
        for (JsonObject w : waybills) {
            setStatus(w, "TAKEN", "已揽收");
        }
        JsonObject data = packageData(pkg, waybills.size());
        data.addProperty("waybillCount", String.valueOf(waybills.size()));
        return data;
    }

    /** A CP hands over a waybill or a set package. */
    private JsonObject cpAccept(JsonObject req) throws Fail {
        user(req);
        String code = str(req, "barcode");
        JsonObject waybill = isBlank(code) ? null : mState.find("waybills", "waybillNum", code.trim());
        if (waybill == null) {
            JsonObject pkg = pkg(code);
            List<JsonObject> waybills = mState.findAll("waybills", "setPkgNum", str(pkg, "setPkgNum"));
            taken(pkg);
            for (JsonObject w : waybills) {
                setStatus(w, "TAKEN", "已揽收");
            }
            return packageData(pkg, waybills.size());
        }
        taken(waybill);
        JsonObject data = new JsonObject();
        data.addProperty("upPackageId", str(waybill, "waybillNum"));
        data.addProperty("wayBillDir", str(waybill, "waybillFlow"));
        data.addProperty("waybillCount", 1);
        return data;
    }

    /** DoRetailVehicleResponse.Data of a retail waybill taken in. */
    private JsonObject retailInbound(JsonObject req, JsonObject op) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(op, "barcode"));
        JsonObject data = new JsonObject();
        data.addProperty("upPackageId", str(waybill, "waybillNum"));
        data.addProperty("rdcFlowText", str(waybill, "waybillFlow"));
        data.addProperty("cpName", str(waybill, "distCp"));
        data.addProperty("siteShortCode", str(waybill, "shortSiteCode"));
        checkNotReceived(waybill, data);
        received(waybill);
        return data;
    }

    /** Weighing, with receive when the action is RECEIVE; the weight comes in grams. */
    private JsonObject weigh(JsonObject req, JsonObject op, boolean receive) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(op, "barcode"));
        double grams = op.has("checkPackageWeight") ? op.get("checkPackageWeight").getAsDouble() : 0;
        if (grams <= 0) {
            throw fail("FAIL_BIZ_ERROR_WEIGHT", "重量必须大于0");
        }
        JsonObject data = new JsonObject();
        data.addProperty("upPackageId", str(waybill, "waybillNum"));
        data.addProperty("distCp", str(waybill, "distCp"));
        data.addProperty("waybillFlow", str(waybill, "waybillFlow"));
        data.addProperty("siteShortCode", str(waybill, "shortSiteCode"));
        data.addProperty("needConfirm", false);
        if (receive) {
            checkNotReceived(waybill, data);
            received(waybill);
        }
        waybill.addProperty("weight", grams / 1000.0);
        return data;
    }
}

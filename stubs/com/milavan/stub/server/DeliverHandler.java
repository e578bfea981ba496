// Stand-in backend: deliver (consign), deliver to vehicle, retail and other deliver, load car and
// their cancels, and offline consignments sent once online. Waybills and packages change status
// (CONSIGNED, LOADED, INTERCEPTED ...); a loaded one names its vehicle; a vehicle takes the flow of
// its first load.
package com.milavan.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeliverHandler extends BaseHandler {

    private static final String DOOPERATE = "mtop.milavan.dms.practice.dooperate";

    public DeliverHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.consignment.doConsignment", this::consign);
        apis.put("mtop.milavan.dms.practice.consignment.dofast", this::fast);
        apis.put("mtop.milavan.dms.practice.consignment.doQuery", this::query);
        apis.put("mtop.milavan.dms.practice.consignment.doCancel", this::cancel);
        apis.put("mtop.milavan.dms.practice.consignment.doother", this::other);
        apis.put("mtop.milavan.dms.practice.consignment.dooffline", this::offline);
        apis.put("mtop.milavan.dms.practice.consignment.dovehicle", this::deliverToVehicle);
        apis.put("mtop.milavan.dms.practice.vehicle.dogetlicensecode", this::vehicleInfo);
        apis.put("mtop.milavan.dms.practice.vehicle.createeir", this::vehicleInfo);
        apis.put("mtop.milavan.dms.practice.vehicle.dovehicle", this::load);
        apis.put("mtop.milavan.dms.practice.vehicle.dodelvehicle", this::unload);
        // A shared name: this area answers its own operate action, and hands the rest on to the
        // handler registered before it.
        Api operate = apis.get(DOOPERATE);
        apis.put(DOOPERATE, req -> "LST_OUTBOUND".equals(str(operateData(req), "operateAction"))
                ? retailOutbound(req) : next(operate, req));
    }

    private static JsonObject next(Api api, JsonObject req) throws Fail {
        if (api == null) {
            throw fail("FAIL_BIZ_ERROR_ACTION_NOT_SUPPORT", "不支持的操作");
        }
        return api.call(req);
    }

    // ---- waybills and packages

    /** The waybill or package of the barcode. */
    private JsonObject item(String barcode) throws Fail {
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        JsonObject item = mState.find("waybills", "waybillNum", barcode.trim());
        if (item == null) {
            item = mState.find("packages", "setPkgNum", barcode.trim());
        }
        if (item == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        return item;
    }

    private static boolean isPackage(JsonObject item) {
        return !item.has("waybillNum");
    }

    private static String number(JsonObject item) {
        return str(item, isPackage(item) ? "setPkgNum" : "waybillNum");
    }

    private static String label(JsonObject item) {
        return isPackage(item) ? "集包号" : "运单号";
    }

    /** A package's waybills, or the waybill itself. */
    private List<JsonObject> waybills(JsonObject item) {
        return isPackage(item) ? mState.findAll("waybills", "setPkgNum", str(item, "setPkgNum"))
                : new ArrayList<>(Arrays.asList(item));
    }

    private JsonObject packageOf(JsonObject waybill) {
        return mState.find("packages", "setPkgNum", str(waybill, "setPkgNum"));
    }

    /** The flow: the item's direction, else its package's, else the waybill flow. */
    private String flow(JsonObject item) {
        if (!isBlank(str(item, "distDir")) || isPackage(item)) {
            return str(item, "distDir");
        }
        JsonObject pkg = packageOf(item);
        return pkg != null && !isBlank(str(pkg, "distDir")) ? str(pkg, "distDir") : str(item, "waybillFlow");
    }

    private static String distCp(JsonObject item) {
        return str(item, "distCp");
    }

    /** Sets the status on the item and, for a package, on its waybills. */
    private void setItemStatus(JsonObject item, String status, String vehicle) {
        List<JsonObject> all = waybills(item);
        if (isPackage(item)) {
            all.add(item);
        }
        for (JsonObject o : all) {
            String s = status;
            if (s == null) {
                s = isPackage(o) || !isBlank(str(o, "setPkgNum")) ? "PACKAGED" : "RECEIVED";
            }
            o.addProperty("status", s);
            o.addProperty("statusTxt", statusTxt(s));
            if (vehicle == null) {
                o.remove("vehicle");
            } else {
                o.addProperty("vehicle", vehicle);
            }
        }
    }

    private static String statusTxt(String status) {
        switch (status) {
            case "CONSIGNED":
                return "已发货";
            case "LOADED":
                return "已装车";
            case "INTERCEPTED":
                return "已拦截";
            case "PACKAGED":
                return "已集包";
            default:
                return "已收货";
        }
    }

    /** Refuses an item that can't be delivered now; a consigned one passes when the caller allows it. */
    private static void checkDeliverable(JsonObject item, boolean consignedToo) throws Fail {
        String status = str(item, "status");
        if ("NEW".equals(status) || "TAKEN".equals(status)) {
            throw fail("FAIL_BIZ_ERROR_NOT_RECEIVED", "未收货，不能发货");
        }
        if ("INTERCEPTED".equals(status)) {
            throw fail("FAIL_BIZ_ERROR_INTERCEPTED", "拦截件，不能发货");
        }
        if ("LOADED".equals(status)) {
            throw fail("FAIL_BIZ_ERROR_REPEAT_LOAD", "已装车，请勿重复扫描");
        }
        if ("CONSIGNED".equals(status) && !consignedToo) {
            throw fail("FAIL_BIZ_ERROR_REPEAT_CONSIGN", "已发货，请勿重复发货");
        }
    }

    private static boolean intercepted(JsonObject item) {
        return item.has("intercept") && item.get("intercept").getAsBoolean();
    }

    private JsonObject consignment(JsonObject item) {
        JsonObject data = new JsonObject();
        data.addProperty("setPkgNum", number(item));
        data.addProperty("wayBillCount", String.valueOf(waybills(item).size()));
        data.addProperty("distCp", distCp(item));
        data.addProperty("distDir", flow(item));
        return data;
    }

    // ---- deliver

    private JsonObject consign(JsonObject req) throws Fail {
        user(req);
        JsonObject item = item(str(req, "barcode"));
        checkDeliverable(item, false);
        JsonObject data = consignment(item);
        data.addProperty("orderName", label(item));
        if (intercepted(item) && !"PASS".equals(str(req, "interceptOperate"))) {
            if ("INTERCEPT".equals(str(req, "interceptOperate"))) {
                setItemStatus(item, "INTERCEPTED", null);
            } else {
                data.addProperty("needInterceptConfirm", true);
            }
            return data;
        }
        setItemStatus(item, "CONSIGNED", null);
        return data;
    }

    /** A scan queued offline, sent once online: delivered as on the deliver page, without questions. */
    private JsonObject offline(JsonObject req) throws Fail {
        user(req);
        JsonObject item = item(str(req, "offlineBarcode"));
        checkDeliverable(item, false);
        if (intercepted(item)) {
            throw fail("FAIL_BIZ_ERROR_INTERCEPTED", "拦截件，不能发货");
        }
        setItemStatus(item, "CONSIGNED", null);
        JsonObject data = consignment(item);
        data.addProperty("orderName", label(item));
        return data;
    }

    /** A package scan holds the package; a waybill scan then goes into it and is delivered. */
    private JsonObject fast(JsonObject req) throws Fail {
        user(req);
        JsonObject item = item(str(req, "barcode"));
        JsonObject pkg = item;
        if (!isPackage(item)) {
            if (isBlank(str(req, "packageCode"))) {
                throw fail("FAIL_BIZ_ERROR_SCAN_PACKAGE_FIRST", "请先扫描集包号");
            }
            pkg = mState.find("packages", "setPkgNum", str(req, "packageCode"));
            if (pkg == null) {
                throw fail("FAIL_BIZ_ERROR_PACKAGE_NOT_EXIST", "集包号不存在");
            }
            if (intercepted(item)) {
                throw fail("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL", "拦截件，请拦截");
            }
            checkDeliverable(item, false);
            item.addProperty("setPkgNum", str(pkg, "setPkgNum"));
            setItemStatus(item, "CONSIGNED", null);
        }
        JsonObject data = consignment(pkg);
        data.addProperty("orderName", label(pkg));
        data.addProperty("barcode", number(item));
        if (item != pkg) {
            data.addProperty("waybillNum", number(item));
        }
        return data;
    }

    private JsonObject consigned(JsonObject req) throws Fail {
        user(req);
        JsonObject item = item(str(req, "barcode"));
        if (!"CONSIGNED".equals(str(item, "status"))) {
            throw fail("FAIL_BIZ_ERROR_NOT_CONSIGNED", "未发货");
        }
        return item;
    }

    private JsonObject query(JsonObject req) throws Fail {
        JsonObject item = consigned(req);
        JsonObject data = consignment(item);
        data.addProperty("orderName", label(item));
        data.addProperty("setPkgType", isPackage(item) ? "集包" : "运单");
        return data;
    }

    private JsonObject cancel(JsonObject req) throws Fail {
        JsonObject item = consigned(req);
        setItemStatus(item, null, null);
        return consignment(item);
    }

    private JsonObject other(JsonObject req) throws Fail {
        user(req);
        JsonObject reason = otherReason(req, "发货类型不存在");
        JsonObject item = item(str(req, "barcode"));
        checkDeliverable(item, false);
        String siteCode = str(req, "routeEndNode");
        if (!isBlank(siteCode)) {
            JsonObject site = mState.find("sites", "siteCode", siteCode);
            if (site == null) {
                throw fail("FAIL_BIZ_ERROR_SITE_NOT_EXIST", "站点不存在");
            }
            for (JsonObject w : waybills(item)) {
                w.addProperty("shortSiteCode", str(site, "siteShortCode"));
            }
        }
        setItemStatus(item, "CONSIGNED", null);
        item.addProperty("otherReason", str(reason, "reasonCode"));
        return consignment(item);
    }

    /** Sites whose name or short code holds the key, one page at a time. */
    // ---- vehicles

    private JsonObject vehicle(String plate) throws Fail {
        JsonObject vehicle = isBlank(plate) ? null : mState.find("vehicles", "licenseNum", plate.trim());
        if (vehicle == null) {
            throw fail("FAIL_BIZ_ERROR_VEHICLE_NOT_EXIST", "车辆不存在");
        }
        return vehicle;
    }

    /** The vehicle's plate, handover number and what is on it. */
    private JsonObject totals(JsonObject vehicle) {
        String plate = str(vehicle, "licenseNum");
        double weight = 0;
        double volume = 0;
        List<JsonObject> waybills = mState.findAll("waybills", "vehicle", plate);
        for (JsonObject w : waybills) {
            weight += w.has("weight") ? w.get("weight").getAsDouble() : 0;
            volume += w.has("volume") ? w.get("volume").getAsDouble() : 0;
        }
        JsonObject data = pick(vehicle, "licenseNum", "eirCode");
        data.addProperty("totalPackageNum", String.valueOf(mState.findAll("packages", "vehicle", plate).size()));
        data.addProperty("totalWaybillNum", String.valueOf(waybills.size()));
        data.addProperty("weight", String.format(Locale.ROOT, "%.2f", weight));
        data.addProperty("volume", String.format(Locale.ROOT, "%.3f", volume));
        return data;
    }

    /** Looks a plate up; an unknown plate answers without one, which the page asks again for. */
    private JsonObject vehicleInfo(JsonObject req) throws Fail {
        user(req);
        String plate = str(req, req.has("plateNum") ? "plateNum" : "licenseNum");
        JsonObject vehicle = isBlank(plate) ? null : mState.find("vehicles", "licenseNum", plate.trim());
        return vehicle == null ? new JsonObject() : totals(vehicle);
    }

    /**
     * Delivers and loads the item on the vehicle. A flow that differs from the vehicle's asks first
     * (unless confirmed), then an intercepted waybill asks what to do (intercept null: refused).
     */
    private JsonObject loadOnVehicle(JsonObject vehicle, String barcode, boolean confirmFlow, String intercept)
            throws Fail {
        JsonObject item = item(barcode);
        checkDeliverable(item, true);
        String flow = flow(item);
        String vehicleFlow = str(vehicle, "flow");
        boolean otherFlow = !isBlank(vehicleFlow) && !vehicleFlow.equals(flow) && !confirmFlow;
        boolean ask = !otherFlow && intercepted(item) && !"PASS".equals(intercept);
        if (ask && intercept == null) {
            throw fail("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL", "拦截件，请拦截");
        }
        if (ask && "INTERCEPT".equals(intercept)) {
            setItemStatus(item, "INTERCEPTED", null);
        } else if (!otherFlow && !ask) {
            setItemStatus(item, "LOADED", str(vehicle, "licenseNum"));
            if (isBlank(vehicleFlow)) {
                vehicle.addProperty("flow", flow);
            }
        }
        JsonObject data = totals(vehicle);
        data.addProperty("bizNumType", label(item));
        data.addProperty("disFlowValue", flow);
        data.addProperty("waybillNum", String.valueOf(waybills(item).size()));
        data.addProperty("needFlowConfirm", otherFlow);
        data.addProperty("needInterceptConfirm", ask && !"INTERCEPT".equals(intercept));
        return data;
    }

    private JsonObject deliverToVehicle(JsonObject req) throws Fail {
        user(req);
        JsonObject vehicle = vehicle(str(req, "licenseNum"));
        String intercept = str(req, "interceptOperate");
        return loadOnVehicle(vehicle, str(req, "num"), "true".equals(str(req, "confirmFlow")),
                intercept == null ? "CHOOSE" : intercept);
    }

    private JsonObject retailOutbound(JsonObject req) throws Fail {
        user(req);
        JsonObject op = operateData(req);
        JsonObject vehicle = vehicle(str(op, "licenceNum"));
        JsonObject d = loadOnVehicle(vehicle, str(op, "barcode"), "true".equals(str(op, "confirmNewFlow")), null);
        JsonObject data = pick(d, "licenseNum", "eirCode", "weight", "volume");
        data.add("numTypeName", d.get("bizNumType"));
        data.add("totalPackageCount", d.get("totalPackageNum"));
        data.add("totalWaybillCount", d.get("totalWaybillNum"));
        data.add("rdcFlowText", d.get("disFlowValue"));
        data.add("waybillCount", d.get("waybillNum"));
        data.add("needConfirm", d.get("needFlowConfirm"));
        return data;
    }

    /** Load car: only what is delivered goes on the vehicle. */
    private JsonObject load(JsonObject req) throws Fail {
        user(req);
        JsonObject vehicle = vehicle(str(req, "plateNum"));
        JsonObject item = item(str(req, "num"));
        if (!"CONSIGNED".equals(str(item, "status")) && !"LOADED".equals(str(item, "status"))) {
            throw fail("FAIL_BIZ_ERROR_NOT_CONSIGNED", "未发货，不能装车");
        }
        return loadOnVehicle(vehicle, number(item), true, "PASS");
    }

    /** Cancel loading: asks to confirm first, then takes the item off its vehicle. */
    private JsonObject unload(JsonObject req) throws Fail {
        user(req);
        JsonObject item = item(str(req, "num"));
        if (!"LOADED".equals(str(item, "status"))) {
            throw fail("FAIL_BIZ_ERROR_NOT_LOADED", "未装车");
        }
        JsonObject vehicle = vehicle(str(item, "vehicle"));
        boolean confirm = "true".equals(str(req, "confirm"));
        if (confirm) {
            setItemStatus(item, "CONSIGNED", null);
        }
        JsonObject data = pick(vehicle, "licenseNum", "eirCode");
        data.addProperty("delVehicleBizType", label(item));
        data.addProperty("status", str(item, "statusTxt"));
        data.addProperty("delVechileNeedConfirmFlag", !confirm);
        return data;
    }
}

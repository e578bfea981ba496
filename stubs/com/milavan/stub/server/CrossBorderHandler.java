// Stand-in backend: cross-border big bags (pack group, cancel, finish) and loading them onto a vehicle's EIR,
// all through the one adapter API that dispatches on the payload's operateAction.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

public class CrossBorderHandler extends BaseHandler {

    public CrossBorderHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.doadapter", this::doAdapter);
    }

    private JsonObject doAdapter(JsonObject req) throws Fail {
        user(req);
        JsonObject data;
        try {
            data = JsonParser.parseString(String.valueOf(str(req, "data"))).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw fail("FAIL_SYS_PARAM_ERROR", "参数错误");
        }
        String barcode = str(data, "barcode");
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        barcode = barcode.trim();
        String action = String.valueOf(str(data, "operateAction"));
        switch (action) {
            case "PACKAGE_GROUP":
                return group(barcode, str(data, "packageCode"));
            case "CANCEL_PACKAGE_GROUP":
                return cancel(barcode);
            case "FINISH_BIGBAG":
                return finish(barcode, (int) lng(data, "checkWeight", 0));
            case "DISPATCH_EIR":
                return dispatch(barcode, str(data, "licenceNum"), Boolean.parseBoolean(str(data, "confirmNewFlow")));
            default:
                throw fail("FAIL_BIZ_ERROR_ACTION", "不支持的操作：" + action);
        }
    }

    /**
     * A waybill or small package goes into the open bag of its flow: the given one, another open one, or a new one.
     * Another bag than the given one is a warning that carries the bag.
     */
    private JsonObject group(String barcode, String packageCode) throws Fail {
        JsonObject bag = mState.find("bigBags", "packageCode", barcode);
        if (bag != null) {
            if (!"OPEN".equals(str(bag, "status"))) {
                throw fail("FAIL_BIZ_ERROR_BIGBAG_FINISHED", "大包已完成组包");
            }
            return packResult(bag, false);
        }
        JsonObject item = item(barcode);
        JsonObject pkg = mState.find("packages", "setPkgNum", str(item, "setPkgNum"));
        String grouped = isBlank(str(item, "bigBag")) ? str(pkg, "bigBag") : str(item, "bigBag");
        if (!isBlank(grouped)) {
            throw fail("FAIL_BIZ_ERROR_GROUPED", "已组包：" + grouped);
        }
        String flow = String.valueOf(str(item, "waybillFlow") != null ? str(item, "waybillFlow") : str(item, "distDir"));
        JsonObject current = isBlank(packageCode) ? null : mState.find("bigBags", "packageCode", packageCode.trim());
        bag = current != null && "OPEN".equals(str(current, "status")) && flow.equals(str(current, "flow")) ? current : null;
        for (JsonObject b : mState.findAll("bigBags", "flow", flow)) {
            if (bag == null && "OPEN".equals(str(b, "status"))) {
                bag = b;
            }
        }
        if (bag == null) {
            int n = mState.array("bigBags").size() + 1;
            while (mState.find("bigBags", "packageCode", String.format("BB14%06d", n)) != null) {
                n++;
            }
            bag = new JsonObject();
            bag.addProperty("packageCode", String.format("BB14%06d", n));
            bag.addProperty("flow", flow);
            bag.addProperty("status", "OPEN");
            bag.add("items", new JsonArray());
            mState.array("bigBags").add(bag);
        }
        bag.getAsJsonArray("items").add(barcode);
        item.addProperty("bigBag", str(bag, "packageCode"));
        item.addProperty("status", "BAGGED");
        item.addProperty("statusTxt", "已组大包");
        if (!isBlank(packageCode) && !packageCode.trim().equals(str(bag, "packageCode"))) {
            throw fail("FAIL_BIZ_WARN_BIGBAG_SWITCHED", "流向不同，已组入大包" + str(bag, "packageCode")).withData(packResult(bag, false));
        }
        return packResult(bag, false);
    }

    /** A bag code empties the bag; an item code takes the item out. An emptied bag is gone and its code is cleared. */
    private JsonObject cancel(String barcode) throws Fail {
        JsonObject bag = mState.find("bigBags", "packageCode", barcode);
        JsonObject item = null;
        if (bag == null) {
            item = item(barcode);
            bag = isBlank(str(item, "bigBag")) ? null : mState.find("bigBags", "packageCode", str(item, "bigBag"));
            if (bag == null) {
                throw fail("FAIL_BIZ_ERROR_NOT_GROUPED", "未组包，不能撤销");
            }
        }
        if (!"OPEN".equals(str(bag, "status"))) {
            throw fail("FAIL_BIZ_ERROR_BIGBAG_FINISHED", "大包已完成组包，不能撤销");
        }
        for (Iterator<JsonElement> it = bag.getAsJsonArray("items").iterator(); it.hasNext(); ) {
            String code = it.next().getAsString();
            if (item == null || code.equals(barcode)) {
                JsonObject released = item(code);
                released.remove("bigBag");
                released.addProperty("status", "RECEIVED");
                released.addProperty("statusTxt", "已收货");
                it.remove();
            }
        }
        boolean empty = bag.getAsJsonArray("items").size() == 0;
        if (empty) {
            mState.array("bigBags").remove(bag);
        }
        return packResult(bag, empty);
    }

    /** Closes the bag with its check weight (grams), which must lie within a tenth of the weighed weight. */
    private JsonObject finish(String packageCode, int checkWeight) throws Fail {
        JsonObject bag = mState.find("bigBags", "packageCode", packageCode);
        if (bag == null) {
            throw fail("FAIL_BIZ_ERROR_BIGBAG_NOT_EXIST", "大包不存在");
        }
        if (!"OPEN".equals(str(bag, "status"))) {
            throw fail("FAIL_BIZ_ERROR_BIGBAG_FINISHED", "大包已完成组包");
        }
        double weight = weight(bag);
        if (Math.abs(checkWeight / 1000.0 - weight) > weight / 10) {
            throw fail("FAIL_BIZ_ERROR_CHECK_WEIGHT", "复核重量与称重重量相差超过10%");
        }
        bag.addProperty("status", "FINISHED");
        bag.addProperty("checkWeight", checkWeight);
        JsonObject data = new JsonObject();
        data.addProperty("cleanBigBagInfo", true);
        return data;
    }

    /**
     * Loads a finished bag onto the open EIR of the plate (made on its first bag). A bag of another flow
     * than the EIR's is only shown and asked about, until it comes back confirmed; then the EIR takes its flow.
     */
    private JsonObject dispatch(String barcode, String licenceNum, boolean confirmNewFlow) throws Fail {
        if (isBlank(licenceNum)) {
            throw fail("FAIL_BIZ_ERROR_LICENCE_EMPTY", "车牌号不能为空");
        }
        JsonObject bag = mState.find("bigBags", "packageCode", barcode);
        if (bag == null) {
            throw fail("FAIL_BIZ_ERROR_BIGBAG_NOT_EXIST", "大包不存在");
        }
        if ("OPEN".equals(str(bag, "status"))) {
            throw fail("FAIL_BIZ_ERROR_BIGBAG_NOT_FINISHED", "大包未完成组包");
        }
        if ("LOADED".equals(str(bag, "status"))) {
            throw fail("FAIL_BIZ_ERROR_BIGBAG_LOADED", "大包已装车：" + str(bag, "eirCode"));
        }
        JsonObject eir = null;
        for (JsonObject e : mState.findAll("eirs", "licenseNum", licenceNum.trim())) {
            eir = e;
        }
        if (eir == null) {
            eir = new JsonObject();
            eir.addProperty("eirCode", String.format("EIR14%06d", mState.array("eirs").size() + 1));
            eir.addProperty("licenseNum", licenceNum.trim());
            eir.add("bags", new JsonArray());
            mState.array("eirs").add(eir);
        }
        String flow = String.valueOf(str(bag, "flow"));
        boolean needConfirm = eir.has("flow") && !flow.equals(str(eir, "flow")) && !confirmNewFlow;
        if (!needConfirm) {
            eir.addProperty("flow", flow);
            eir.getAsJsonArray("bags").add(barcode);
            bag.addProperty("status", "LOADED");
            bag.addProperty("eirCode", str(eir, "eirCode"));
        }
        int waybills = 0;
        double weight = 0;
        for (JsonElement code : eir.getAsJsonArray("bags")) {
            JsonObject loaded = mState.find("bigBags", "packageCode", code.getAsString());
            waybills += waybillCount(loaded);
            weight += weight(loaded);
        }
        JsonObject data = new JsonObject();
        data.addProperty("licenseNum", str(eir, "licenseNum"));
        data.addProperty("eirCode", str(eir, "eirCode"));
        data.addProperty("numTypeName", "大包号");
        data.addProperty("packageCode", barcode);
        data.addProperty("totalPackageCount", String.valueOf(eir.getAsJsonArray("bags").size()));
        data.addProperty("totalWaybillCount", String.valueOf(waybills));
        data.addProperty("weight", String.format("%.2f", weight));
        data.addProperty("rdcFlowText", flow);
        data.addProperty("waybillCount", String.valueOf(waybillCount(bag)));
        data.addProperty("needConfirm", needConfirm);
        return data;
    }

    /** The waybill, else the small package, of the barcode. */
    private JsonObject item(String barcode) throws Fail {
        JsonObject item = mState.find("waybills", "waybillNum", barcode);
        if (item == null) {
            item = mState.find("packages", "setPkgNum", barcode);
        }
        if (item == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        return item;
    }

    private JsonObject packResult(JsonObject bag, boolean clean) throws Fail {
        JsonObject data = new JsonObject();
        data.addProperty("packageCode", str(bag, "packageCode"));
        data.addProperty("weight", String.format("%.2f", weight(bag)));
        data.addProperty("waybillCount", String.valueOf(waybillCount(bag)));
        data.addProperty("cleanBigBagInfo", clean);
        return data;
    }

    /** Kilograms: the items' weights. */
    private double weight(JsonObject bag) throws Fail {
        double sum = 0;
        for (JsonElement code : bag.getAsJsonArray("items")) {
            JsonObject item = item(code.getAsString());
            sum += item.has("weight") ? item.get("weight").getAsDouble() : 0;
        }
        return sum;
    }

    /** A waybill counts one; a small package counts its waybills. */
    private int waybillCount(JsonObject bag) {
        int count = 0;
        for (JsonElement code : bag.getAsJsonArray("items")) {
            String c = code.getAsString();
            count += mState.find("waybills", "waybillNum", c) != null ? 1 : mState.findAll("waybills", "setPkgNum", c).size();
        }
        return count;
    }
}

// Stand-in backend: the reverse (逆向) pages: intercept register, reverse sign / reject, shelve and unshelve.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class ReverseHandler extends BaseHandler {

    private static final String PREFIX = "mtop.com.milavan.dms.platform.operation.opt.inland.";

    public ReverseHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.inland.package", this::doPackage);
        apis.put(PREFIX + "storage", this::storage);
        apis.put(PREFIX + "bigbag", this::bigbag);
    }

    /** A waybill operation named by action: intercept register, reverse sign in, reverse reject. */
    private JsonObject doPackage(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(req);
        String action = str(req, "action");
        if ("INLAND_OPT_INTERCEPT_REGISTER".equals(action)) {
            return intercept(waybill);
        } else if ("INLAND_OPT_INVERSE_WAYBILL_SIGN_IN".equals(action)) {
            return inverse(waybill, "REVERSE_SIGNED", "逆向已签收");
        } else if ("INLAND_OPT_INVERSE_WAYBILL_REJECTED".equals(action)) {
            return inverse(waybill, "REVERSE_REJECTED", "逆向已拒收");
        }
        throw fail("FAIL_BIZ_ERROR_ACTION_NOT_SUPPORT", "不支持的操作");
    }

    /** Marks the waybill to be intercepted (the package pages then ask before taking it). */
    private JsonObject intercept(JsonObject waybill) throws Fail {
        if ("true".equals(str(waybill, "intercept")) || "INTERCEPTED".equals(str(waybill, "status"))) {
            throw fail("FAIL_BIZ_WARN_INTERCEPT_REPEAT", "运单已登记拦截");
        }
        waybill.addProperty("intercept", true);
        return packageData(waybill);
    }

    /** Signs in or rejects a waybill on its way back (RETURNING); either can happen once. */
    private JsonObject inverse(JsonObject waybill, String status, String statusTxt) throws Fail {
        String now = str(waybill, "status");
        if ("REVERSE_SIGNED".equals(now)) {
            throw fail("FAIL_BIZ_ERROR_ALREADY_SIGNED", "运单已签收");
        }
        if ("REVERSE_REJECTED".equals(now)) {
            throw fail("FAIL_BIZ_ERROR_ALREADY_REJECTED", "运单已拒收");
        }
        if (!"RETURNING".equals(now)) {
            throw fail("FAIL_BIZ_ERROR_NOT_REVERSE", "非逆向运单");
        }
        waybill.addProperty("status", status);
        waybill.addProperty("statusTxt", statusTxt);
        return packageData(waybill);
    }

    /** The storage areas (shelves) of the request's dist centre; a centre without any cannot shelve. */
    private JsonObject storage(JsonObject req) throws Fail {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonObject area : mState.findAll("storageAreas", "distCenterId", str(req, "distCenterId"))) {
            list.add(pick(area, "storeAreaCode", "storeAreaName"));
        }
        if (list.size() == 0) {
            throw fail("FAIL_BIZ_ERROR_NO_STORE_AREA", "本分拨中心没有库位");
        }
        return result(list);
    }

    /** Puts a waybill on a shelf (moving it from another one only when confirmed) or takes it off. */
    private JsonObject bigbag(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(req);
        String action = str(req, "action");
        String held = str(waybill, "storeAreaCode");
        JsonObject data = new JsonObject();
        if ("INLAND_OPT_IN_STORAGE".equals(action)) {
            String code = str(req, "bigBagNo");
            JsonObject area = mState.find("storageAreas", "storeAreaCode", code);
            if (area == null || !str(area, "distCenterId").equals(str(req, "distCenterId"))) {
                throw fail("FAIL_BIZ_ERROR_STORE_AREA_NOT_EXIST", "库位不存在");
            }
            if (code.equals(held)) {
                throw fail("FAIL_BIZ_WARN_ALREADY_SHELVED", "运单已在本库位上架");
            }
            if (!isBlank(held) && !"MOVE".equals(str(req, "confirmType"))) {
                JsonObject from = mState.find("storageAreas", "storeAreaCode", held);
                data.addProperty("needConfirm", true);
                data.addProperty("confirmType", "MOVE");
                throw fail("FAIL_BIZ_ERROR_NEED_CONFIRM", "运单已在" + (from == null ? held : str(from, "storeAreaName"))
                        + "上架，是否移到" + str(area, "storeAreaName") + "？").withData(data);
            }
            waybill.addProperty("storeAreaCode", code);
            setStatus(waybill, "SHELVED", "已上架");
            data.addProperty("bigBagNo", code);
            return data;
        } else if ("INLAND_OPT_OUT_STORAGE".equals(action)) {
            if (isBlank(held)) {
                throw fail("FAIL_BIZ_ERROR_NOT_SHELVED", "运单未上架，不能下架");
            }
            waybill.remove("storeAreaCode");
            setStatus(waybill, "UNSHELVED", "已下架");
            data.addProperty("bigBagNo", held);
            return data;
        }
        throw fail("FAIL_BIZ_ERROR_ACTION_NOT_SUPPORT", "不支持的操作");
    }

    private JsonObject waybill(JsonObject req) throws Fail {
        String barcode = str(req, "barcode");
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        JsonObject waybill = mState.find("waybills", "waybillNum", barcode.trim());
        if (waybill == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        return waybill;
    }

    private static JsonObject packageData(JsonObject waybill) {
        JsonObject data = new JsonObject();
        data.addProperty("packageNo", str(waybill, "waybillNum"));
        data.addProperty("cityShortCode", str(waybill, "shortSiteCode"));
        data.addProperty("deliveryCpName", str(waybill, "distCp"));
        return data;
    }
}

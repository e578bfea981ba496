// Stand-in backend: the return (DMS backward) pages. dooperate carries its operation as a JSON string
// in "data" and is dispatched by operateAction; doquery lists the RDCs and pages through the sites.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnHandler extends BaseHandler {

    /** operateAction -> the operation; actions of other areas are not served here. */
    private final Map<String, Api> mActions = new HashMap<>();

    public ReturnHandler(ServerState state) {
        super(state);
        mActions.put("BACKWARD_RECEIVE_V2", this::receive);
        mActions.put("RETURNGOODS_SEND_MERCHANT", op -> move(op, "RETURN_RECEIVED", "RETURN_GOODS", "RETURN_SENT", "已发往商家", "退货商家"));
        mActions.put("RETURNGOODS_SIGN", op -> move(op, "RETURN_SENT", null, "RETURN_SIGNED", "商家已签收", "退货签收"));
        mActions.put("RETURNGOODS_REJECT", op -> move(op, "RETURN_SENT", null, "RETURN_REJECTED", "商家已拒收", "退货拒收"));
        mActions.put("BACKWARD_TRANSFER_RDC", this::transferRdc);
        mActions.put("DISPATCHGAGIN_SEND_SITE", this::dispatchAgain);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.dooperate", this::operate);
        apis.put("mtop.milavan.dms.practice.doquery", this::query);
    }

    private static JsonObject payload(JsonObject req) throws Fail {
        try {
            JsonElement data = JsonParser.parseString(str(req, "data") == null ? "" : str(req, "data"));
            if (data.isJsonObject()) {
                return data.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw fail("FAIL_SYS_PARAM_ERROR", "参数错误");
    }

    private JsonObject operate(JsonObject req) throws Fail {
        user(req);
        JsonObject op = payload(req);
        Api action = mActions.get(str(op, "operateAction"));
        if (action == null) {
            throw fail("FAIL_BIZ_ERROR_OPERATE_ACTION", "不支持的操作：" + str(op, "operateAction"));
        }
        return action.call(op);
    }

    /** The returned waybill of the operation's barcode; a package code or an unknown code is refused. */
    private JsonObject waybill(JsonObject op) throws Fail {
        String barcode = str(op, "barcode");
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        JsonObject waybill = mState.find("waybills", "waybillNum", barcode.trim());
        if (waybill != null) {
            return waybill;
        }
        if (mState.find("packages", "setPkgNum", barcode.trim()) != null) {
            throw fail("FAIL_BIZ_ERROR_NOT_WAYBILL", "请扫描运单号");
        }
        throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
    }

    /** Refuses the operation unless the waybill is in the state (and of the business type, if given). */
    private static void require(JsonObject waybill, String status, String bizType, String what) throws Fail {
        if (!status.equals(str(waybill, "status"))) {
            throw fail("FAIL_BIZ_ERROR_STATUS", "运单" + str(waybill, "statusTxt") + "，不能" + what);
        }
        if (bizType != null && !bizType.equals(str(waybill, "bizType"))) {
            throw fail("FAIL_BIZ_ERROR_BIZ_TYPE", "该运单为" + bizTypeTxt(str(waybill, "bizType")) + "件，不能" + what);
        }
    }

    private static String bizTypeTxt(String bizType) {
        return "RETURN_GOODS".equals(bizType) ? "退货" : "DISPATCH_AGAIN".equals(bizType) ? "再配" : "";
    }

    /** The answer of every action: the waybill, its carrier, site and business type. */
    private static JsonObject answer(JsonObject waybill) {
        JsonObject data = new JsonObject();
        data.addProperty("upPackageId", str(waybill, "waybillNum"));
        data.add("cpName", waybill.get("distCp"));
        data.add("distCp", waybill.get("distCp"));
        data.add("siteShortCode", waybill.get("shortSiteCode"));
        data.add("waybillFlow", waybill.get("waybillFlow"));
        data.addProperty("bizTypeTxt", bizTypeTxt(str(waybill, "bizType")));
        data.addProperty("needConfirm", false);
        return data;
    }

    /** A returned waybill arrives: its business type comes from the data or, when unknown, from the user. */
    private JsonObject receive(JsonObject op) throws Fail {
        JsonObject waybill = waybill(op);
        require(waybill, "RETURNING", null, "逆向收货");
        String bizType = str(op, "bizType") != null ? str(op, "bizType") : str(waybill, "bizType");
        if (bizTypeTxt(bizType).isEmpty()) {
            JsonObject data = answer(waybill);
            data.addProperty("needConfirm", true);
            data.addProperty("message", "请选择逆向收货类型");
            return data;
        }
        waybill.addProperty("bizType", bizType);
        setStatus(waybill, "RETURN_RECEIVED", "逆向已收货");
        return answer(waybill);
    }

    private JsonObject move(JsonObject op, String from, String bizType, String to, String text, String what) throws Fail {
        JsonObject waybill = waybill(op);
        require(waybill, from, bizType, what);
        setStatus(waybill, to, text);
        return answer(waybill);
    }

    private JsonObject transferRdc(JsonObject op) throws Fail {
        JsonObject waybill = waybill(op);
        JsonObject rdc = mState.find("distCenters", "id", str(op, "nextRdcId"));
        if (rdc == null) {
            throw fail("FAIL_BIZ_ERROR_RDC_NOT_EXIST", "RDC不存在");
        }
        require(waybill, "RETURN_RECEIVED", null, "转RDC");
        waybill.addProperty("rdcId", str(rdc, "id"));
        setStatus(waybill, "TRANSFERRED_RDC", "已转" + str(rdc, "name"));
        return answer(waybill);
    }

    /** Dispatch again to a site; the site the waybill came back from is taken only once the user confirms. */
    private JsonObject dispatchAgain(JsonObject op) throws Fail {
        JsonObject waybill = waybill(op);
        JsonObject site = mState.find("sites", "siteCode", str(op, "siteCode"));
        if (site == null) {
            throw fail("FAIL_BIZ_ERROR_SITE_NOT_EXIST", "站点不存在");
        }
        require(waybill, "RETURN_RECEIVED", "DISPATCH_AGAIN", "再投");
        JsonObject data;
        if (str(site, "siteCode").equals(str(waybill, "siteCode")) && !"true".equals(str(op, "confirmed"))) {
            data = answer(waybill);
            data.addProperty("needConfirm", true);
            data.addProperty("message", "该运单由" + str(site, "siteName") + "退回，确定再投该站点吗？");
        } else {
            waybill.add("siteCode", site.get("siteCode"));
            waybill.add("shortSiteCode", site.get("siteShortCode"));
            setStatus(waybill, "DISPATCHED_AGAIN", "已再投");
            data = answer(waybill);
        }
        data.add("siteShortName", site.get("siteName"));
        return data;
    }

    private JsonObject query(JsonObject req) throws Fail {
        user(req);
        JsonObject q = payload(req);
        String type = str(q, "type");
        if ("RDC".equals(type)) {
            // every other centre can take a returned waybill
            String current = str(req, "distCenterId");
            JsonArray list = new JsonArray();
            for (JsonElement e : mState.array("distCenters")) {
                JsonObject dc = e.getAsJsonObject();
                if (!str(dc, "id").equals(current)) {
                    JsonObject item = new JsonObject();
                    item.add("name", dc.get("name"));
                    item.add("value", dc.get("id"));
                    list.add(item);
                }
            }
            return result(list);
        }
        if ("SITE".equals(type)) {
            String key = str(q, "searchKey") == null ? "" : str(q, "searchKey").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : mState.array("sites")) {
                JsonObject site = e.getAsJsonObject();
                if (String.valueOf(str(site, "siteName")).contains(key) || String.valueOf(str(site, "siteShortCode")).contains(key)
                        || String.valueOf(str(site, "siteCode")).contains(key)) {
                    found.add(site);
                }
            }
            return page(found, (int) lng(q, "currentPage", 1), (int) lng(q, "pageSize", 20), "data");
        }
        throw fail("FAIL_BIZ_ERROR_QUERY_TYPE", "不支持的查询类型：" + type);
    }
}

// Stand-in backend: the exception pages (register, add code, change site, change carrier); sites and
// carriers searched and paged from the data file.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnusualHandler extends BaseHandler {

    public UnusualHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.exception.reg.getreason", this::types);
        apis.put("mtop.milavan.dms.practice.exception.reg.doreg", this::registerException);
        apis.put("mtop.milavan.dms.practice.vehicle.doaddcode", this::addCode);
        apis.put("mtop.milavan.dms.practice.vehicle.dogetsitelist", this::sites);
        apis.put("mtop.milavan.dms.practice.vehicle.doupdatecode", this::changeSite);
        apis.put("mtop.milavan.dms.practice.exception.doquerycarriers", this::carriers);
        apis.put("mtop.milavan.dms.practice.exception.changecarriersite", this::changeCarrier);
    }

    private JsonObject types(JsonObject req) throws Fail {
        user(req);
        return result(mState.array("exceptionTypes").deepCopy());
    }

    /** Registers the barcode under a type and sub-reason of "exceptionTypes", once each. */
    private JsonObject registerException(JsonObject req) throws Fail {
        JsonObject user = user(req);
        String barcode = str(req, "barcode");
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        barcode = barcode.trim();
        JsonObject type = mState.find("exceptionTypes", "metaCode", str(req, "execptionTypeCode"));
        JsonObject sub = null;
        for (JsonElement e : type == null ? new JsonArray() : type.getAsJsonArray("subMetaList")) {
            if (e.getAsJsonObject().get("metaCode").getAsString().equals(str(req, "execptionValueCode"))) {
                sub = e.getAsJsonObject();
            }
        }
        if (sub == null) {
            throw fail("FAIL_BIZ_ERROR_EXCEPTION_TYPE_NOT_EXIST", "异常类型不存在");
        }
        if (mState.find("waybills", "waybillNum", barcode) == null && mState.find("packages", "setPkgNum", barcode) == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        for (JsonObject done : mState.findAll("exceptions", "barcode", barcode)) {
            if (str(done, "execptionTypeCode").equals(str(type, "metaCode"))
                    && str(done, "execptionValueCode").equals(str(sub, "metaCode"))) {
                throw fail("FAIL_BIZ_ERROR_EXCEPTION_REPEAT", "该条码已登记此异常");
            }
        }
        JsonObject done = new JsonObject();
        done.addProperty("barcode", barcode);
        done.addProperty("execptionTypeCode", str(type, "metaCode"));
        done.addProperty("execptionValueCode", str(sub, "metaCode"));
        done.addProperty("userId", str(user, "userId"));
        mState.array("exceptions").add(done);
        return done.deepCopy();
    }

    private JsonObject waybill(String waybillNo) throws Fail {
        JsonObject waybill = isBlank(waybillNo) ? null : mState.find("waybills", "waybillNum", waybillNo.trim());
        if (waybill == null) {
            throw fail("FAIL_BIZ_ERROR_WAYBILL_NOT_EXIST", "运单不存在");
        }
        return waybill;
    }

    /** The waybill's sorting code again: its site, flow and the direction of its package. */
    private JsonObject addCode(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(req, "waybillNo"));
        if (isBlank(str(waybill, "shortSiteCode"))) {
            throw fail("FAIL_BIZ_ERROR_NO_SITE", "运单未分配站点");
        }
        String dir = str(waybill, "distDir");
        JsonObject pkg = mState.find("packages", "setPkgNum", str(waybill, "setPkgNum"));
        JsonObject data = new JsonObject();
        data.addProperty("siteShortCode", str(waybill, "shortSiteCode"));
        data.addProperty("directionCode", str(waybill, "waybillFlow"));
        data.addProperty("pakDimension", dir == null && pkg != null ? str(pkg, "distDir") : dir);
        return data;
    }

    /** Objects of the array where one of the fields holds the key (ignoring case), one page of them. */
    private JsonObject search(String array, String key, JsonObject req, String... fields) throws Fail {
        user(req);
        if (isBlank(key)) {
            throw fail("FAIL_BIZ_ERROR_SEARCH_KEY_EMPTY", "请输入查询内容");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : mState.array(array)) {
            for (String f : fields) {
                String value = str(e.getAsJsonObject(), f);
                if (value != null && value.toUpperCase().contains(key.trim().toUpperCase())) {
                    found.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return page(found, (int) lng(req, "currentPage", 1), (int) lng(req, "pageSize", 20), "data");
    }

    private JsonObject sites(JsonObject req) throws Fail {
        return search("sites", str(req, "siteNameOrShortCode"), req, "siteName", "siteShortCode");
    }

    private JsonObject carriers(JsonObject req) throws Fail {
        return search("carriers", str(req, "carrierInfo"), req, "carrierName", "carrierShortName", "carrierCode");
    }

    /** Moves the waybill to the site; the query then shows the new one. */
    private JsonObject changeSite(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(req, "waybillNo"));
        JsonObject site = mState.find("sites", "siteCode", str(req, "siteCode"));
        if (site == null) {
            throw fail("FAIL_BIZ_ERROR_SITE_NOT_EXIST", "站点不存在");
        }
        if (str(site, "siteShortCode").equals(str(waybill, "shortSiteCode"))) {
            throw fail("FAIL_BIZ_ERROR_SAME_SITE", "运单已是该站点");
        }
        JsonObject data = new JsonObject();
        data.addProperty("oldSiteShortCode", str(waybill, "shortSiteCode"));
        waybill.addProperty("siteCode", str(site, "siteCode"));
        waybill.addProperty("shortSiteCode", str(site, "siteShortCode"));
        data.addProperty("newSiteShortCode", str(site, "siteShortCode"));
        return data;
    }

    /** Hands the waybill to the carrier and the carrier's site; answers old and new. */
    private JsonObject changeCarrier(JsonObject req) throws Fail {
        user(req);
        JsonObject waybill = waybill(str(req, "waybillNo"));
        JsonObject carrier = mState.find("carriers", "carrierCode", str(req, "carrierCode"));
        if (carrier == null || !str(carrier, "serviceProviderCode").equals(str(req, "cpCode"))) {
            throw fail("FAIL_BIZ_ERROR_CARRIER_NOT_EXIST", "承运商不存在");
        }
        String shortName = str(carrier, "carrierShortName");
        if (shortName.equals(str(waybill, "distCp"))) {
            throw fail("FAIL_BIZ_ERROR_SAME_CARRIER", "运单已是该承运商");
        }
        JsonObject data = new JsonObject();
        data.addProperty("oldCarrierShortName", str(waybill, "distCp"));
        data.addProperty("oldSiteShortCode", str(waybill, "shortSiteCode"));
        waybill.addProperty("distCp", shortName);
        waybill.addProperty("shortSiteCode", str(carrier, "siteShortCode"));
        JsonObject site = mState.find("sites", "siteShortCode", str(carrier, "siteShortCode"));
        if (site != null) {
            waybill.addProperty("siteCode", str(site, "siteCode"));
        }
        data.addProperty("newCarrierName", str(carrier, "carrierName"));
        data.addProperty("newSiteShortCode", str(carrier, "siteShortCode"));
        return data;
    }
}

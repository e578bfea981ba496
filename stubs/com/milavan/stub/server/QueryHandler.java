// Stand-in backend: the query page's lookup of a waybill or a set package by its barcode, from the
// fields that every area keeps on them (status, statusTxt, setPkgNum, waybillFlow, shortSiteCode, distDir).
package com.milavan.stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

public class QueryHandler extends BaseHandler {

    public QueryHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.package.doquery", this::query);
    }

    private JsonObject query(JsonObject req) throws Fail {
        user(req);
        String barcode = str(req, "barcode");
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        JsonObject waybill = mState.find("waybills", "waybillNum", barcode.trim());
        if (waybill != null) {
            JsonObject data = status(waybill, pick(waybill, "waybillNum", "setPkgNum", "waybillFlow", "shortSiteCode", "siteName"));
            JsonObject site = mState.find("sites", "siteShortCode", str(waybill, "shortSiteCode"));
            if (site != null) {
                data.addProperty("siteName", str(site, "siteName"));
            }
            return data;
        }
        JsonObject pkg = mState.find("packages", "setPkgNum", barcode.trim());
        if (pkg == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        JsonObject data = status(pkg, pick(pkg, "setPkgNum", "distDir", "shortSiteCode"));
        data.addProperty("waybillCount", String.valueOf(mState.findAll("waybills", "setPkgNum", barcode.trim()).size()));
        return data;
    }

    /** The status text shown; an entry that keeps only the status word shows that word. */
    private static JsonObject status(JsonObject entry, JsonObject data) {
        String text = str(entry, "statusTxt");
        data.addProperty("statusTxt", text == null ? str(entry, "status") : text);
        return data;
    }
}

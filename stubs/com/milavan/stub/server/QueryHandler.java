// Stand-in backend: the query page's lookup of a waybill or a set package by its barcode.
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
            return pick(waybill, "waybillNum", "setPkgNum", "statusTxt", "waybillFlow", "shortSiteCode");
        }
        JsonObject pkg = mState.find("packages", "setPkgNum", barcode.trim());
        if (pkg == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        JsonObject data = pick(pkg, "setPkgNum", "statusTxt", "distDir", "shortSiteCode");
        data.addProperty("waybillCount", String.valueOf(mState.findAll("waybills", "setPkgNum", barcode.trim()).size()));
        return data;
    }
}

// Stand-in backend: warehouse handover into the distribution centre: handover area numbers, the consigner
// warehouses, and the warehouse batches moved into an area.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class WareHandoverHandler extends BaseHandler {

    public WareHandoverHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.dms.wmphup.checkareano", this::checkAreaNo);
        apis.put("mtop.dms.wmphup.querywhrdcinfobyconsigner", this::wareInfos);
        apis.put("mtop.dms.wmphup.batchincrossarea", this::batchInCrossArea);
    }

    /** True when the area number is a handover area of the warehouse. */
    private JsonObject checkAreaNo(JsonObject req) throws Fail {
        user(req);
        JsonObject area = area(str(req, "areaNo"));
        if (!String.valueOf(str(area, "warehouseRdcCode")).equals(str(req, "warehouseRdcCode"))) {
            throw fail("FAIL_BIZ_ERROR_AREA_OTHER_WAREHOUSE", "交接区不属于当前仓");
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        return data;
    }

    /** The warehouses of the request's dist centre that hand batches over. */
    private JsonObject wareInfos(JsonObject req) throws Fail {
        user(req);
        JsonArray result = new JsonArray();
        for (JsonObject wh : mState.findAll("warehouses", "distCenterId", str(req, "distCenterId"))) {
            result.add(pick(wh, "shipperName", "category", "shipperOutCode"));
        }
        return result(result);
    }

    /** Moves a batch of the chosen warehouse into the area, once. */
    private JsonObject batchInCrossArea(JsonObject req) throws Fail {
        user(req);
        JsonObject area = area(str(req, "areaNo"));
        String batchNo = str(req, "batchNo");
        JsonObject batch = batchNo == null ? null : mState.find("wareBatches", "batchNo", batchNo.trim());
        if (batch == null) {
            throw fail("FAIL_BIZ_ERROR_BATCH_NOT_EXIST", "批次不存在");
        }
        if (!String.valueOf(str(batch, "warehouseRdcCode")).equals(str(req, "warehouseRdcCode"))) {
            throw fail("FAIL_BIZ_ERROR_BATCH_OTHER_WAREHOUSE", "批次不属于所选仓库");
        }
        if (!isBlank(str(batch, "areaNo"))) {
            throw fail("FAIL_BIZ_ERROR_BATCH_IN_AREA", "批次已入交接区：" + str(batch, "areaNo"));
        }
        batch.addProperty("areaNo", str(area, "areaNo"));
        batch.addProperty("status", "IN_AREA");
        batch.addProperty("statusTxt", "已入交接区");
        if (!area.has("batches")) {
            area.add("batches", new JsonArray());
        }
        area.getAsJsonArray("batches").add(batch.get("batchNo"));
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        return data;
    }

    private JsonObject area(String areaNo) throws Fail {
        JsonObject area = areaNo == null ? null : mState.find("handoverAreas", "areaNo", areaNo.trim());
        if (area == null) {
            throw fail("FAIL_BIZ_ERROR_AREA_NOT_EXIST", "交接区不存在");
        }
        return area;
    }
}

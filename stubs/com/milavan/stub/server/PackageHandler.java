// Stand-in backend: set packages (集包): waybills put into a package, its flow type, intercepts, cancel.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PackageHandler extends BaseHandler {

    public PackageHandler(ServerState state) {
        super(state);
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put("mtop.milavan.dms.practice.package.dopackage", this::doPackage);
        apis.put("mtop.milavan.dms.practice.package.queryrdcflowtype", this::flowTypes);
        apis.put("mtop.milavan.dms.practice.package.docancel", this::cancel);
    }

    /**
     * A package barcode takes that package (asking first when another one is held, unless changePkg);
     * a waybill barcode goes into the held package, asking first when the waybill is to be intercepted.
     */
    private JsonObject doPackage(JsonObject req) throws Fail {
        user(req);
        String barcode = barcode(req);
        String held = str(req, "setPkgNum");
        JsonObject pkg = mState.find("packages", "setPkgNum", barcode);
        if (pkg != null) {
            JsonObject data = packageData(pkg);
            data.addProperty("needConfirm", !isBlank(held) && !held.equals(barcode)
                    && !"true".equals(str(req, "changePkg")));
            return data;
        }
        JsonObject waybill = mState.find("waybills", "waybillNum", barcode);
        if (waybill == null) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
        }
        pkg = isBlank(held) ? null : mState.find("packages", "setPkgNum", held);
        if (pkg == null) {
            throw fail("FAIL_BIZ_ERROR_NO_SET_PACKAGE", "请先扫描集包号");
        }
        if ("INTERCEPTED".equals(str(waybill, "status"))) {
            throw fail("FAIL_BIZ_ERROR_WAYBILL_INTERCEPTED", "运单已拦截，不能集包");
        }
        String in = str(waybill, "setPkgNum");
        if (held.equals(in)) {
            throw fail("FAIL_BIZ_WARN_WAYBILL_REPEAT", "运单已在本集包中");
        }
        if (!isBlank(in)) {
            throw fail("FAIL_BIZ_WARN_WAYBILL_IN_OTHER_PACKAGE", "运单已集包到" + in);
        }
        String flow = str(req, "rdcFlowType");
        String pkgFlow = str(pkg, "rdcFlowType");
        if (!isBlank(flow) && !isBlank(pkgFlow) && !flow.equals(pkgFlow)) {
            throw fail("FAIL_BIZ_ERROR_FLOW_TYPE_MISMATCH", "流向类型与集包不符");
        }
        String operate = str(req, "interceptOperate");
        boolean intercept = "true".equals(str(waybill, "intercept"));
        if (intercept && (isBlank(operate) || "CHOOSE".equals(operate))) {
            JsonObject data = waybillData(pkg, waybill);
            data.addProperty("needInterceptConfirm", true);
            return data;
        }
        if (intercept && "INTERCEPT".equals(operate)) {
            setStatus(waybill, "INTERCEPTED", "已拦截");
            return waybillData(pkg, waybill);
        }
        if (isBlank(pkgFlow) && !isBlank(flow)) {
            JsonObject type = mState.find("rdcFlowTypes", "value", flow);
            pkg.addProperty("rdcFlowType", flow);
            pkg.addProperty("rdcFlowTypeName", type == null ? flow : str(type, "name"));
        }
        waybill.addProperty("setPkgNum", held);
        setStatus(waybill, "PACKAGED", "已集包");
        setStatus(pkg, "PACKAGED", "已集包");
        return waybillData(pkg, waybill);
    }

    private JsonObject flowTypes(JsonObject req) throws Fail {
        user(req);
        JsonObject data = new JsonObject();
        data.add("flowTypes", mState.array("rdcFlowTypes").deepCopy());
        return data;
    }

    /** A package barcode empties the package; a waybill barcode takes the waybill out of its package. */
    private JsonObject cancel(JsonObject req) throws Fail {
        user(req);
        String barcode = barcode(req);
        JsonObject pkg = mState.find("packages", "setPkgNum", barcode);
        List<JsonObject> waybills;
        if (pkg != null) {
            waybills = mState.findAll("waybills", "setPkgNum", barcode);
            if (waybills.isEmpty()) {
                throw fail("FAIL_BIZ_ERROR_PACKAGE_EMPTY", "集包内没有运单，无需取消");
            }
        } else {
            JsonObject waybill = mState.find("waybills", "waybillNum", barcode);
            if (waybill == null) {
                throw fail("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST", "条码不存在");
            }
            if (isBlank(str(waybill, "setPkgNum"))) {
                throw fail("FAIL_BIZ_ERROR_WAYBILL_NOT_PACKAGED", "运单未集包");
            }
            waybills = Collections.singletonList(waybill);
        }
        JsonArray cancelled = new JsonArray();
        for (JsonObject waybill : waybills) {
            waybill.remove("setPkgNum");
            setStatus(waybill, "RECEIVED", "已收货");
            cancelled.add(str(waybill, "waybillNum"));
        }
        if (pkg != null) {
            setStatus(pkg, "CANCELLED", "已取消集包");
            pkg.remove("rdcFlowType");
            pkg.remove("rdcFlowTypeName");
        }
        JsonObject data = new JsonObject();
        data.add("waybillNums", cancelled);
        return data;
    }

    private static String barcode(JsonObject req) throws Fail {
        String barcode = str(req, "barcode");
        if (isBlank(barcode)) {
            throw fail("FAIL_BIZ_ERROR_BARCODE_EMPTY", "条码不能为空");
        }
        return barcode.trim();
    }

    private JsonObject packageData(JsonObject pkg) {
        JsonObject data = pick(pkg, "setPkgNum", "distDir", "rdcFlowType", "rdcFlowTypeName");
        data.addProperty("waybillCount", mState.findAll("waybills", "setPkgNum", str(pkg, "setPkgNum")).size());
        return data;
    }

    private JsonObject waybillData(JsonObject pkg, JsonObject waybill) {
        JsonObject data = packageData(pkg);
        data.addProperty("waybillNum", str(waybill, "waybillNum"));
        return data;
    }
}

// Stand-in backend: abnormal reports (type tree, waybill check, create, list, replies) and the DSS
// storage endpoints the photo upload calls before and after putting the object into /oss/.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbnormalHandler extends BaseHandler {

    private static final String API = "mtop.milavan.tms.wireless.facade.exception.";
    private static final String BUCKET = "dss-zpb";
    /** The reply content that marks an image-only reply. */
    private static final String IMAGE_ONLY = "exceptionReplyContent";

    private final Supplier<String> mUrl;

    /** url: this server's own address, for the storage endpoint and the image urls it hands out. */
    public AbnormalHandler(ServerState state, Supplier<String> url) {
        super(state);
        mUrl = url;
    }

    @Override
    public void register(Map<String, Api> apis) {
        apis.put(API + "gettypelist", this::typeList);
        apis.put(API + "getlist", this::list);
        apis.put(API + "querywaybillno", this::queryWaybill);
        apis.put(API + "create", this::create);
        apis.put(API + "getreplylist", this::replyList);
        apis.put(API + "reply", this::reply);
    }

    private JsonObject typeList(JsonObject req) throws Fail {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonObject t : mState.findAll("abnormalTypes", "level", str(req, "level"))) {
            list.add(t.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return data;
    }

    /** The caller's own reports, open or closed, newest first. */
    private JsonObject list(JsonObject req) throws Fail {
        String userId = str(user(req), "userId");
        String status = "CLOSE".equals(str(req, "isClose")) ? "CLOSE" : "OPEN";
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : mState.findAll("abnormalReports", "operator", userId)) {
            if (status.equals(str(r, "exceptionStatus"))) {
                items.add(0, view(r));
            }
        }
        return page(items, (int) lng(req, "currentPage", 1), (int) lng(req, "pageSize", 20), "data");
    }

    private JsonObject queryWaybill(JsonObject req) throws Fail {
        user(req);
        String no = str(req, "waybillNo");
        JsonObject waybill = isBlank(no) ? null : mState.find("waybills", "waybillNum", no.trim());
        if (waybill == null) {
            throw fail("FAIL_BIZ_WAYBILL_NOT_EXIST", "运单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("data", str(waybill, "waybillNum"));
        return data;
    }

    /** One report per waybill of the comma-joined list, all with the description and photos given. */
    private JsonObject create(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject type = mState.find("abnormalTypes", "code", str(req, "exceptionTypeCode"));
        if (type == null || !"THIRD".equals(str(type, "level"))) {
            throw fail("FAIL_BIZ_TYPE_NOT_EXIST", "异常类型不存在");
        }
        if (isBlank(str(req, "exceptionDesc"))) {
            throw fail("FAIL_BIZ_DESC_EMPTY", "异常描述不能为空");
        }
        String waybills = str(req, "waybillNo");
        List<String> nos = new ArrayList<>();
        for (String no : isBlank(waybills) ? new String[0] : waybills.split(",")) {
            if (mState.find("waybills", "waybillNum", no.trim()) == null) {
                throw fail("FAIL_BIZ_WAYBILL_NOT_EXIST", "运单不存在:" + no.trim());
            }
            nos.add(no.trim());
        }
        if (nos.isEmpty()) {
            throw fail("FAIL_BIZ_WAYBILL_EMPTY", "运单号不能为空");
        }
        JsonArray images = storedObjects(req.get("exceptionImageList"));
        for (String no : nos) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(nextId("abnormalReports", 1700)));
            r.addProperty("operator", str(user, "userId"));
            r.addProperty("siteId", str(req, "siteId"));
            r.addProperty("waybillNo", no);
            r.addProperty("exceptionType", str(type, "code"));
            r.addProperty("exceptionTypeDesc", str(type, "name"));
            r.addProperty("exceptionContent", str(req, "exceptionDesc"));
            r.addProperty("exceptionStatus", "OPEN");
            r.addProperty("exceptionStatusDesc", "处理中");
            r.addProperty("gmtCreate", now());
            r.add("images", images.deepCopy());
            r.add("replies", new JsonArray());
            mState.array("abnormalReports").add(r);
        }
        return result(new com.google.gson.JsonPrimitive(true));
    }

    private JsonObject replyList(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject report = report(req);
        if (str(user, "userId").equals(str(report, "operator"))) {
            report.addProperty("haveNewReplay", false);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : report.getAsJsonArray("replies")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.add("replyImages", urls(r.getAsJsonArray("images")));
            r.remove("images");
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return data;
    }

    private JsonObject reply(JsonObject req) throws Fail {
        JsonObject user = user(req);
        JsonObject report = report(req);
        if (!"OPEN".equals(str(report, "exceptionStatus"))) {
            throw fail("FAIL_BIZ_EXCEPTION_CLOSED", "异常已完结");
        }
        String content = str(req, "exceptionReplyContent");
        JsonArray images = storedObjects(req.get("exceptionReplyImageList"));
        if (isBlank(content) || IMAGE_ONLY.equals(content) && images.size() == 0) {
            throw fail("FAIL_BIZ_REPLY_EMPTY", "回复内容不能为空");
        }
        JsonArray replies = report.getAsJsonArray("replies");
        JsonObject r = new JsonObject();
        r.addProperty("id", replies.size() + 1);
        r.addProperty("exceptionId", Long.parseLong(str(report, "id")));
        r.addProperty("replyLoginId", lng(user, "userId", 0));
        r.addProperty("replyLoginName", str(user, "name"));
        r.addProperty("content", content);
        r.addProperty("gmtCreate", now());
        r.addProperty("gmtModified", now());
        r.add("images", images);
        replies.add(r);
        if (!str(user, "userId").equals(str(report, "operator"))) {
            report.addProperty("haveNewReplay", true);
        }
        return result(new com.google.gson.JsonPrimitive(true));
    }

    private JsonObject report(JsonObject req) throws Fail {
        JsonObject report = mState.find("abnormalReports", "id", str(req, "exceptionId"));
        if (report == null) {
            throw fail("FAIL_BIZ_EXCEPTION_NOT_EXIST", "异常不存在");
        }
        return report;
    }

    /** A report as the list shows it: its photos as urls this server serves. */
    private JsonObject view(JsonObject r) {
        JsonObject v = pick(r, "id", "waybillNo", "exceptionType", "exceptionTypeDesc", "exceptionContent",
                "exceptionStatus", "exceptionStatusDesc", "gmtCreate", "haveNewReplay");
        v.addProperty("replyNumber", String.valueOf(r.getAsJsonArray("replies").size()));
        v.add("exceptionDetailImageList", urls(r.getAsJsonArray("images")));
        return v;
    }

    /** The object names given, each one a stored and confirmed upload. */
    private JsonArray storedObjects(JsonElement names) throws Fail {
        JsonArray out = new JsonArray();
        if (names != null && names.isJsonArray()) {
            for (JsonElement n : names.getAsJsonArray()) {
                JsonObject meta = mState.find("dssObjects", "objectName", n.getAsString());
                if (meta == null || !"CONFIRMED".equals(str(meta, "status"))) {
                    throw fail("FAIL_BIZ_IMAGE_NOT_EXIST", "图片不存在:" + n.getAsString());
                }
                out.add(n.getAsString());
            }
        }
        return out;
    }

    private JsonArray urls(JsonArray names) {
        JsonArray out = new JsonArray();
        for (JsonElement n : names == null ? new JsonArray() : names) {
            out.add(mUrl.get() + "/oss/" + BUCKET + "/ZPB/" + n.getAsString());
        }
        return out;
    }

    private long nextId(String array, long base) {
        long max = base;
        for (JsonElement e : mState.array(array)) {
            max = Math.max(max, lng(e.getAsJsonObject(), "id", 0));
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- DSS: /dss/{objectMeta.do | getStsCredentials.do | downloadCount.do}, XML answers ----

    /** Answers one DSS call; the XML the client parses is preceded by the two characters it drops. */
    public void dss(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/dss/".length());
        String method = ex.getRequestMethod();
        Map<String, String> in = query(ex.getRequestURI().getRawQuery());
        in.putAll(xml(new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        Map<String, String> out = new java.util.LinkedHashMap<>();
        synchronized (mState) {
            out.put("code", dss(path, method, in, out));
        }
        StringBuilder body = new StringBuilder("\r\n<dss>");
        for (Map.Entry<String, String> e : out.entrySet()) {
            body.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        byte[] bytes = body.append("</dss>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        ex.sendResponseHeaders(path.endsWith(".do") ? 200 : 404, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The DSS code of the call; fields of the answer go into out. */
    private String dss(String path, String method, Map<String, String> in, Map<String, String> out) {
        if (isBlank(in.get("orderType")) && !"getStsCredentials.do".equals(path)) {
            return "8014";
        }
        if ("getStsCredentials.do".equals(path)) {
            out.put("accessKeyId", "STS.stand-in");
            out.put("accessKeySecret", "stand-in-secret");
            out.put("securityToken", "token-" + System.currentTimeMillis());
            out.put("endpoint", mUrl.get() + "/oss");
            out.put("bucketName", BUCKET);
            return "0000";
        }
        if ("objectMeta.do".equals(path) && "POST".equals(method)) {
            if (lng(obj(in), "objectLength", 0) <= 0) {
                return "9005";
            }
            String name = (in.get("objectName") == null ? "" : in.get("objectName")).replaceAll("[^A-Za-z0-9_]", "");
            name = (isBlank(name) ? "object" : name) + "_" + (mState.array("dssObjects").size() + 1);
            JsonObject meta = new JsonObject();
            meta.addProperty("objectName", name);
            meta.addProperty("orderType", in.get("orderType"));
            meta.addProperty("orderNo", in.get("orderNo"));
            meta.addProperty("objectLength", in.get("objectLength"));
            meta.addProperty("status", "NEW");
            mState.array("dssObjects").add(meta);
            out.put("objectName", name);
            return "0000";
        }
        JsonObject meta = mState.find("dssObjects", "objectName", in.get("objectName"));
        String key = BUCKET + "/" + in.get("orderType") + "/" + in.get("objectName");
        if (meta == null) {
            return "9005";
        }
        if ("objectMeta.do".equals(path) && "PUT".equals(method)) {
            if (!mState.objects.containsKey(key)) {
                return "9005";
            }
            meta.addProperty("status", "CONFIRMED");
            return "0000";
        }
        if ("objectMeta.do".equals(path) && "DELETE".equals(method)) {
            mState.array("dssObjects").remove(meta);
            mState.objects.remove(key);
            return "0000";
        }
        if ("downloadCount.do".equals(path) && "PUT".equals(method)) {
            meta.addProperty("downloads", lng(meta, "downloads", 0) + 1);
            return "0000";
        }
        return "9999";
    }

    private static JsonObject obj(Map<String, String> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::addProperty);
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** The leaf elements of a flat XML body. */
    private static Map<String, String> xml(String body) {
        Map<String, String> out = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
        while (m.find()) {
            out.put(m.group(1), m.group(2));
        }
        return out;
    }
}

// Stand-in for the app's backend: a small loopback HTTP server answering the mtop gateway
// (POST /gw/{api}/{version}), OSS object storage (PUT/GET /oss/{bucket}/{key}) and the update check.
package com.milavan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public static final String DEFAULT_URL = "http://127.0.0.1:17001";

    private final HttpServer mServer;
    private final ServerState mState;
    /** api name -> handler method; each area handler registers its APIs here. */
    private final Map<String, BaseHandler.Api> mApis = new HashMap<>();

    private StubServer(int port) throws IOException {
        mState = ServerState.load(System.getProperty("zfb.server.data", "stubs/server-data.json"));
        new PortalHandler(mState).register(mApis);
        new QueryHandler(mState).register(mApis);
        // the return pages' operate actions; the receive and deliver areas hand the others on to it
        new ReturnHandler(mState).register(mApis);
        new PackageHandler(mState).register(mApis);
        new AllotHandler(mState).register(mApis);
        new UnusualHandler(mState).register(mApis);
        new ReceiveHandler(mState).register(mApis);
        new ReverseHandler(mState).register(mApis);
        new CrossBorderHandler(mState).register(mApis);
        new WareHandoverHandler(mState).register(mApis);
        new DeliverHandler(mState).register(mApis);
        new HandoverHandler(mState).register(mApis);
        new DepartHandler(mState).register(mApis);
        AbnormalHandler abnormal = new AbnormalHandler(mState, this::getUrl);
        abnormal.register(mApis);
        new SealHandler(mState).register(mApis);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/gw/", this::gateway);
        mServer.createContext("/oss/", this::oss);
        mServer.createContext("/dss/", abnormal::dss);
        mServer.createContext("/update/check", this::updateCheck);
        mServer.createContext("/update/download/", this::updateDownload);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        int port = URI.create(System.getProperty("zfb.server", DEFAULT_URL)).getPort();
        StubServer server = start(port);
        System.out.println("stub server on " + server.getUrl());
    }

    private void gateway(HttpExchange ex) throws IOException {
        // path: /gw/{api}/{version}
        String[] parts = ex.getRequestURI().getPath().split("/");
        String api = parts.length > 2 ? parts[2] : "";
        String v = parts.length > 3 ? parts[3] : "1.0";
        JsonObject out = new JsonObject();
        out.addProperty("api", api);
        out.addProperty("v", v);
        String ret;
        JsonObject data = new JsonObject();
        BaseHandler.Api handler = mApis.get(api);
        if (handler == null) {
            ret = "FAIL_SYS_API_NOT_FOUNDED::API不存在";
        } else {
            JsonElement req = null;
            try {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            } catch (JsonParseException e) {
                // answered below as a parameter error
            }
            try {
                if (req == null || !req.isJsonObject()) {
                    throw new BaseHandler.Fail("FAIL_SYS_PARAM_ERROR", "参数错误");
                }
                synchronized (mState) {
                    JsonObject d = handler.call(req.getAsJsonObject());
                    if (d != null) {
                        data = d;
                    }
                }
                ret = "SUCCESS::调用成功";
            } catch (BaseHandler.Fail f) {
                ret = f.getCode() + "::" + f.getMessage();
                if (f.getData() != null) {
                    data = f.getData();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                ret = "FAIL_SYS_SERVICE_INNER_FAULT::服务内部错误";
            }
        }
        JsonArray retArr = new JsonArray();
        retArr.add(ret);
        out.add("ret", retArr);
        out.add("data", data);
        send(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private void oss(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/oss/".length());
        String method = ex.getRequestMethod();
        // Both PUT and POST store the whole request body as the object. A POST form upload to OSS
        // is sent as multipart form data, but here the boundaries and form fields would stay
        // inside the stored bytes.
        if ("PUT".equals(method) || "POST".equals(method)) {
            byte[] bytes = readAll(ex.getRequestBody());
            synchronized (mState) {
                mState.objects.put(key, bytes);
            }
            send(ex, 200, new byte[0], "text/plain");
        } else {
            byte[] bytes;
            synchronized (mState) {
                bytes = mState.objects.get(key);
            }
            if (bytes == null) {
                // A missing key gets a 404 whose body is the plain text NoSuchKey. OSS instead
                // answers with an XML error document that carries NoSuchKey as its code.
                send(ex, 404, "NoSuchKey".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                // Every object is served as application/octet-stream because the Content-Type sent
                // with the upload is not kept. OSS returns the type stored with the object.
                send(ex, 200, bytes, "application/octet-stream");
            }
        }
    }

    private void updateCheck(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String current = null;
        try {
            JsonElement req = JsonParser.parseString(body);
            if (req.isJsonObject() && req.getAsJsonObject().has("appVersion")) {
                current = req.getAsJsonObject().get("appVersion").getAsString();
            }
        } catch (RuntimeException ignored) {
            // no readable version: treated as up to date
        }
        JsonObject update = mState.data.has("update") ? mState.data.getAsJsonObject("update") : null;
        boolean newer = current != null && update != null && update.has("version")
                && compareVersions(update.get("version").getAsString(), current) > 0;
        out.addProperty("hasAvailableUpdate", newer);
        if (newer) {
            JsonObject info = update.deepCopy();
            // a path in the data file is served by this server: /update/download/{file}
            if (info.has("url") && info.get("url").getAsString().startsWith("/")) {
                info.addProperty("url", getUrl() + info.get("url").getAsString());
            }
            out.add("updateInfo", info);
        }
        send(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    /** The newest package: its name and version, standing in for the file's content. */
    private void updateDownload(HttpExchange ex) throws IOException {
        JsonObject update = mState.data.getAsJsonObject("update");
        String file = ex.getRequestURI().getPath().substring("/update/download/".length());
        if (update == null || !update.get("url").getAsString().endsWith("/" + file)) {
            send(ex, 404, "NoSuchFile".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            String content = update.get("name").getAsString() + " " + update.get("version").getAsString();
            send(ex, 200, content.getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
        }
    }

    /** The loaded data, for tests that set up a case the data file does not hold. */
    public ServerState getState() {
        return mState;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntSafe(x[i]) : 0, q = i < y.length ? parseIntSafe(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

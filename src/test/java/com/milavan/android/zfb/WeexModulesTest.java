/*
 * Checks that WXMtopModule and WXUserModule answer a page through the WXBridgeManager page side,
 * keyed by instance id and callback id. The page side is replaced first so no answer is missed.
 * The user logs in so the mtop query can carry a session. Four calls follow: a barcode that
 * exists, one that does not, a body that is not JSON, and a user info request. The test waits for
 * all four answers and reads each one as JSON.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.aliweex.adapter.module.WXMtopModule;
import com.alibaba.aliweex.adapter.module.WXUserModule;
import com.milavan.android.zfb.manager.LoginManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A page's native modules, called as the page engine calls them, answer through its bridge. */
public class WeexModulesTest extends AppTestBase {

    @Test
    public void mtopModuleAnswersWithTheServersReplyAndUserModuleWithTheLoggedInUser() throws Exception {
        // The map is concurrent because waitFor reads it while answers may still be arriving.
        Map<String, String> answers = new ConcurrentHashMap<>();
        WXBridgeManager.getInstance().setPageSide((instanceId, callbackId, data) -> answers.put(instanceId + "/" + callbackId, data));
        loginAs("lina", "ln123456");
        WXSDKInstance page = new WXSDKInstance("page1");

        WXMtopModule mtop = new WXMtopModule();
        // The instance supplies the id page1, under which answers arrive, for example page1/found.
        mtop.mWXSDKInstance = page;
        // The query is built after login because LoginManager.getSession() is read into it; %s
        // takes the barcode.
        String query = "{\"api\":\"mtop.milavan.dms.practice.package.doquery\",\"v\":\"1.0\",\"post\":1,"
                + "\"param\":{\"session\":\"" + LoginManager.getSession() + "\",\"barcode\":\"%s\"}}";
        mtop.send(String.format(query, "LP00012345678"), "found");
        mtop.send(String.format(query, "NOSUCHBILL"), "missing");
        // A body that is not JSON still gets an answer, MSG_PARAM_ERR, which is why the count can
        // reach four.
        mtop.send("not json", "broken");
        WXUserModule user = new WXUserModule();
        user.mWXSDKInstance = page;
        user.getUserInfo("me");
        waitFor(() -> answers.size() == 4);

        JSONObject found = new JSONObject(answers.get("page1/found"));
        assertEquals("WX_SUCCESS", found.getString("result"));
        assertTrue(found.getString("data").contains("已收货"));
        JSONObject missing = new JSONObject(answers.get("page1/missing"));
        assertEquals("MSG_FAILED", missing.getString("result"));
        assertTrue(missing.getString("data").contains("FAIL_BIZ_ERROR_BARCODE_NOT_EXIST"));
        assertEquals("MSG_PARAM_ERR", new JSONObject(answers.get("page1/broken")).getString("result"));
        assertEquals("lina", new JSONObject(answers.get("page1/me")).getString("loginId"));
    }
}

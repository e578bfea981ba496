// Stand-in for the page-script engine's bridge (a renderer, not rebuilt): a native module's callback
// goes to the page side that listens, standing in for the script runtime.
package com.taobao.weex.bridge;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();
    private PageSide mPageSide;

    /** The script side of the pages: gets each callback with the id that the page gave. */
    public interface PageSide {
        void callback(String instanceId, String callbackId, String data);
    }

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void setPageSide(PageSide pageSide) {
        mPageSide = pageSide;
    }

    public void callback(String instanceId, String callbackId, String data) {
        // Dropped without a page side; Weex passes callbacks to its script runtime.
        if (mPageSide != null) {
            mPageSide.callback(instanceId, callbackId, data);
        }
    }
}

/*
 * Saves the user's list of frequent pages for one product: a productId and the joined title
 * string, with a fixed endpoint name, version and flags.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 保存常用页面
 */
public class UpdateUserCollectRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.portal.api.updateusercollect";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private long productId;
    // 常用页面标题，以 # 结尾拼接，如 "A#B#"
    private String collect;

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getCollect() {
        return collect;
    }

    /**
     * The value is stored exactly as given, so the caller must build the joined form itself.
     * GetUserCollectResponse returns strings of the same shape.
     */
    public void setCollect(String collect) {
        this.collect = collect;
    }
}

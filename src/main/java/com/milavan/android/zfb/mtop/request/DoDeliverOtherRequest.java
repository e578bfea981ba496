/*
 * Request for delivery with a reason: the barcode, reason type and code, an optional route end
 * node and a force flag go to a fixed API name with a fixed version and flags.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 其它发货
 */
public class DoDeliverOtherRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.doother";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String barcode;
    // 发货为30
    private int reasonType;
    /**
     * Null until setReasonCode is called.
     */
    private String reasonCode;
    // 再配时选定站点的编码
    private String routeEndNode;
    /**
     * A primitive, so false unless setIsForce(true) is called; the accessor names follow the field
     * name isForce, which gives isIsForce.
     */
    private boolean isForce;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getReasonType() {
        return reasonType;
    }

    /**
     * Any int is accepted; the value 30 is not enforced here.
     */
    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getRouteEndNode() {
        return routeEndNode;
    }

    public void setRouteEndNode(String routeEndNode) {
        this.routeEndNode = routeEndNode;
    }

    public boolean isIsForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }
}

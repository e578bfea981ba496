/*
 * Plain parameter bean for an operate action on a package. It groups package and barcode ids, rdc
 * and vehicle references, operator and time, measured and check dimensions, and several flags.
 * Unlike the request classes in this package, it does not extend BaseRequest, so it has no API
 * name or session fields. Every field has a setter, and the only logic is calculateColume, which
 * reads the three package dimensions to compute a volume.
 */
package com.milavan.android.zfb.mtop.request;

import com.milavan.android.zfb.utils.BizTypeEnum;

import java.math.BigDecimal;
import java.util.Date;

public class DmsOperateParamRequest {

    /**
     * barcode and packageCode are separate fields; no method here derives one from the other.
     */
    private String packageCode;
    private String barcode;

    /**
     * These ids are boxed Long, so an unset id is null rather than 0, unlike the primitive long
     * ids in the BaseRequest subclasses.
     */
    private Long rdcId;
    private Long nextRdcId;
    private String rdcCode;

    /**
     * eirCode and licenceNum are stored independently; nothing here ties a licence number to an
     * eir code.
     */
    private String eirCode;
    private String licenceNum;

    /**
     * operateAction is separate from the action string inside option; nothing here keeps the two
     * in step.
     */
    private String operateAction;
    private Long userId;
    private String userLoginId;
    /**
     * operateTime is a mutable java.util.Date that the setter stores by reference, so later
     * changes to the caller's Date show up here.
     */
    private Date operateTime;
    /**
     * The three measured dimensions feed calculateColume; packageWeight and checkPackageWeight are
     * not used by any method here.
     */
    private BigDecimal packageLength;
    private BigDecimal packageWidth;
    private BigDecimal packageHeight;
    private BigDecimal packageWeight;
    private BigDecimal checkPackageWeight;
    /**
     * mac, waybillCpCode, carrierCode and remark are plain strings that start null, and their
     * setters do no format checks.
     */
    private String mac;
    private String waybillCpCode;
    private String carrierCode;
    private String remark;

    /**
     * The check dimensions and checkPackageColume are stored independently. Setting them does not
     * change calculateColume's result, and nothing keeps checkPackageColume equal to their
     * product.
     */
    private BigDecimal checkPackageColume;
    private BigDecimal checkPackageLength;
    private BigDecimal checkPackageWidth;
    private BigDecimal checkPackageHeight;

    private String rdcFlowType;


    /**
     * confirmCancel is a String, while the other confirmation fields, confirmNewFlow and
     * confirmed, are primitive booleans that default to false.
     */
    private String confirmCancel;

    private boolean confirmNewFlow;

    /**
     * Exposed as isAutoEquipment() and setAutoEquipment(), so the field and getter share a name
     * while the setter drops the prefix; isOffline follows the same pattern.
     */
    private boolean isAutoEquipment = false;

    private boolean isOffline = false;

    private String callerInfo;

    private boolean inspection = false;

    /**
     * option is null until setOption runs. DmsOperateOption is Serializable, but this class itself
     * does not implement Serializable.
     */
    private DmsOperateOption option;

    /**
     * Boxed Boolean starting at false. setIsOrderCode accepts null, so callers of getIsOrderCode
     * must handle a null result before unboxing.
     */
    private Boolean isOrderCode = false;

    public Boolean getIsOrderCode() {
        return this.isOrderCode;
    }

    public void setIsOrderCode(Boolean orderCode) {
        isOrderCode = orderCode;
    }

    public DmsOperateOption getOption() {
        return option;
    }

    public void setOption(DmsOperateOption option) {
        this.option = option;
    }

    private String reasonCode;

    private String siteCode;

    /**
     * Primitive, so an unset value reads as false.
     */
    private boolean confirmed;


    // Volume from length * height * width; null if any dimension is missing
    public BigDecimal calculateColume(){

        // One null dimension is enough to return null. For example, length 2, width 3 and height
        // null gives null rather than 0, so callers must check the result before using it.
        if (packageHeight == null || packageLength == null || packageWidth == null) {
            return null;
        }else{
            // BigDecimal multiply keeps full precision and adds the scales: length 1.5 times
            // height 2.0 gives 3.00, and times width 3 gives 9.00 (scale 2). The check dimensions
            // are ignored here.
            return packageLength.multiply(packageHeight).multiply(packageWidth);
        }
    }

    public Long getRdcId() {
        return rdcId;
    }

    public void setRdcId(Long rdcId) {
        this.rdcId = rdcId;
    }

    public String getRdcCode() {
        return rdcCode;
    }

    public void setRdcCode(String rdcCode) {
        this.rdcCode = rdcCode;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getEirCode() {
        return eirCode;
    }

    public void setEirCode(String eirCode) {
        this.eirCode = eirCode;
    }

    public String getLicenceNum() {
        return licenceNum;
    }

    public void setLicenceNum(String licenceNum) {
        this.licenceNum = licenceNum;
    }

    public String getOperateAction() {
        return operateAction;
    }

    public void setOperateAction(String operateAction) {
        this.operateAction = operateAction;
    }

    public BigDecimal getPackageLength() {
        return packageLength;
    }

    public void setPackageLength(BigDecimal packageLength) {
        this.packageLength = packageLength;
    }

    public BigDecimal getPackageWidth() {
        return packageWidth;
    }

    public void setPackageWidth(BigDecimal packageWidth) {
        this.packageWidth = packageWidth;
    }

    public BigDecimal getPackageHeight() {
        return packageHeight;
    }

    public void setPackageHeight(BigDecimal packageHeight) {
        this.packageHeight = packageHeight;
    }

    public BigDecimal getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(BigDecimal packageWeight) {
        this.packageWeight = packageWeight;
    }

    public String getRdcFlowType() {
        return rdcFlowType;
    }

    public void setRdcFlowType(String rdcFlowType) {
        this.rdcFlowType = rdcFlowType;
    }

    public boolean getConfirmNewFlow() {
        return confirmNewFlow;
    }

    public void setConfirmNewFlow(boolean mconfirmNewFlow) {
        this.confirmNewFlow = mconfirmNewFlow;
    }

    public String getConfirmCancel() {
        return confirmCancel;
    }

    public void setConfirmCancel(String confirmCancel) {
        this.confirmCancel = confirmCancel;
    }

    public boolean isAutoEquipment() {
        return isAutoEquipment;
    }

    public void setAutoEquipment(boolean autoEquipment) {
        isAutoEquipment = autoEquipment;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getCallerInfo() {
        return callerInfo;
    }

    public void setCallerInfo(String callerInfo) {
        this.callerInfo = callerInfo;
    }

    /**
     * Reads userCpCode, which is declared below these accessors; in Java, field declaration order
     * does not matter to methods.
     */
    public String getUserCpCode() {
        return userCpCode;
    }

    public void setUserCpCode(String userCpCode) {
        this.userCpCode = userCpCode;
    }

    private String userCpCode;

    public BigDecimal getCheckPackageWeight() {
        return checkPackageWeight;
    }

    public void setCheckPackageWeight(BigDecimal checkPackageWeight) {
        this.checkPackageWeight = checkPackageWeight;
    }

    public boolean isInspection() {
        return inspection;
    }

    public void setInspection(boolean mInspection) {
        this.inspection = mInspection;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public Long getNextRdcId() {
        return nextRdcId;
    }

    public void setNextRdcId(Long nextRdcId) {
        this.nextRdcId = nextRdcId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWaybillCpCode() {
        return waybillCpCode;
    }

    public void setWaybillCpCode(String waybillCpCode) {
        this.waybillCpCode = waybillCpCode;
    }

    /**
     * bizType starts null and can hold only BizTypeEnum constants or null.
     */
    private BizTypeEnum bizType;

    public BizTypeEnum getBizType() {
        return bizType;
    }

    public void setBizType(BizTypeEnum bizType) {
        this.bizType = bizType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getCheckPackageColume() {
        return checkPackageColume;
    }

    public void setCheckPackageColume(BigDecimal checkPackageColume) {
        this.checkPackageColume = checkPackageColume;
    }

    public BigDecimal getCheckPackageLength() {
        return checkPackageLength;
    }

    public void setCheckPackageLength(BigDecimal checkPackageLength) {
        this.checkPackageLength = checkPackageLength;
    }

    public BigDecimal getCheckPackageWidth() {
        return checkPackageWidth;
    }

    public void setCheckPackageWidth(BigDecimal checkPackageWidth) {
        this.checkPackageWidth = checkPackageWidth;
    }

    public BigDecimal getCheckPackageHeight() {
        return checkPackageHeight;
    }

    public void setCheckPackageHeight(BigDecimal checkPackageHeight) {
        this.checkPackageHeight = checkPackageHeight;
    }
}

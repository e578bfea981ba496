/*
 * Builds a seal or unseal command for one load order. The caller chooses the action with
 * setOperationType, using OPERATION_TYPE_SEAL or OPERATION_TYPE_UNSEAL, and supplies the seal code
 * and stop point. The annotations name the sealOperation API at version 1.0, with
 * HandoverSealOperationResponse as its reply type.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.HandoverDataManager;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverSealOperationResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * @desciption: 封口/拆封操作
 */
@MtopApi(api = "mtop.milavan.tms.trans.trunk.sealOperation", VERSION = "1.0",
        clazz = HandoverSealOperationResponse.class)
@MtopProject(project = HandoverDataManager.PRODUCT_TAG)
public class HandoverSealOperationRequest extends BaseMtopRequest {

    /**
     * The codes are 1 and 2, so the default int value 0 of operationType matches neither action
     * until setOperationType is called.
     */
    public static final int OPERATION_TYPE_SEAL = 1;
    public static final int OPERATION_TYPE_UNSEAL = 2;

    private String loadOrderCode;
    private int operationType;

    private String sealCode;
    /**
     * Declared as a boxed Long, unlike the int operationType, so it can stay null when it is never
     * set.
     */
    private Long sealOperate;

    /**
     * Holds the same kind of stop point code as the one in the load-task query request.
     */
    private String stopPointCode;


    public HandoverSealOperationRequest(String permissionCode) {
        super(permissionCode);
    }


    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    /**
     * {@link #OPERATION_TYPE_SEAL}  和 {@link #OPERATION_TYPE_UNSEAL}
     * @return
     */
    public int getOperationType() {
        return operationType;
    }

    /**
     * 设置操作类型 -- 封口/拆封
     * @param operationType 封口 or 拆封
     * @see {@link #OPERATION_TYPE_SEAL}  和 {@link #OPERATION_TYPE_UNSEAL}
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getSealCode() {
        return sealCode;
    }

    public void setSealCode(String sealCode) {
        this.sealCode = sealCode;
    }

    public Long getSealOperate() {
        return sealOperate;
    }

    public void setSealOperate(Long sealOperate) {
        this.sealOperate = sealOperate;
    }

    public String getStopPointCode() {
        return stopPointCode;
    }

    public void setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
    }
}

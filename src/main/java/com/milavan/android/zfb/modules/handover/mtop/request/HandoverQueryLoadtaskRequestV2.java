/*
 * Describes a paged load-task query, version 2.0 of the API, whose reply type is
 * HandoverQueryLoadtaskResponseV2. A caller sets the page number and page size, a seal or unseal
 * status filter taken from the constants below, and a stop point code. The fields only hold these
 * values; nothing in this class checks or combines them.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.HandoverDataManager;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.trunk.queryloadtask", VERSION = "2.0",
        clazz = HandoverQueryLoadtaskResponseV2.class)
@MtopProject(project = HandoverDataManager.PRODUCT_TAG)
public class HandoverQueryLoadtaskRequestV2 extends BaseMtopRequest {
    //封口状态200-待封口,300-已封口
    public static final String SEALSTATUS_SEAL = "200";
    /**
     * The seal and unseal codes overlap: "200" means waiting to be sealed here but already
     * unsealed in the unseal set. A code only has meaning next to the field it is set on.
     */
    public static final String SEALSTATUS_SEALED = "300";
    //拆封状态100-待拆封, 200-已拆封
    public static final String UNSEALSTATUS_SEAL = "100";
    public static final String UNSEALSTATUS_SEALED = "200";


    /**
     * The int fields start at 0 and have no null state, so an unset page number or page size looks
     * the same as an explicit zero.
     */
    private int currentPage;
    private int pageSize;
    /**
     * Takes SEALSTATUS_SEAL or SEALSTATUS_SEALED, while unSealStatus takes the UNSEALSTATUS
     * values; neither setter checks its input.
     */
    private String sealStatus;
    private String unSealStatus;

    private String stopPointCode;

    public HandoverQueryLoadtaskRequestV2(String permissionCode) {
        super(permissionCode);
    }

    public String getSealStatus() {
        return sealStatus;
    }

    public void setSealStatus(String sealStatus) {
        this.sealStatus = sealStatus;
    }

    public String getUnSealStatus() {
        return unSealStatus;
    }

    public void setUnSealStatus(String unSealStatus) {
        this.unSealStatus = unSealStatus;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
    }

    public String getStopPointCode() {
        return stopPointCode;
    }
}

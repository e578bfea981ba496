/*
 * Describes one stored task row in the ORM table "task", on top of BaseTaskModel's id, type and
 * status. DeliverTaskService joins the keyword1 values of rows into a label and parses data back
 * into a request when it uploads a row. The three Date fields and the two keywords are plain
 * values that the code filling the row sets.
 */
package com.milavan.android.zfb.task.model;

import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

/**
 * One queued upload in dms_zfb_app.db; column names are the field names (queries use
 * "executeCount" and "keyword1"). data holds the JSON of the request to send.
 */
@Table("task")
public class TaskModel extends BaseTaskModel {

    /** Offline consignment scanned while the device had no network. */
    public static final int OFFLINE_CONSIGN_TASK = 1;

    /** Main key, e.g. the waybill barcode. */
    private String keyword1;
    /** Second key, e.g. the operator's login id. */
    private String keyword2;
    private Date operateTime;
    private Date createTime;
    private Date executeTime;
    /** Refused upload attempts so far; 10 or more counts as failed and is not sent again. */
    private int executeCount;
    /**
     * DeliverTaskService.Upload parses this with fastjson as a DoOfflineConsignmentRequest. For
     * rows of OFFLINE_CONSIGN_TASK it must therefore hold that request's JSON.
     */
    private String data;

    public String getKeyword1() {
        return keyword1;
    }

    public void setKeyword1(String keyword1) {
        this.keyword1 = keyword1;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Date executeTime) {
        this.executeTime = executeTime;
    }

    public int getExecuteCount() {
        return executeCount;
    }

    public void setExecuteCount(int executeCount) {
        this.executeCount = executeCount;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Records each scanned waybill barcode as a pending offline task row in a local LiteOrm database.
 * requestData builds a TaskModel holding the barcode and login id and stores a JSON-serialized
 * DoOfflineConsignmentRequest in it. It saves the row only when no row with the same barcode and
 * an executeCount below 10 exists, and shows success or a repeat warning. Either way it shows the
 * barcode and sets the left header to the number of rows with executeCount below 10. The database
 * handle is opened in onCreate, which must run before any scan.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.request.DoOfflineConsignmentRequest;
import com.milavan.android.zfb.task.model.TaskModel;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.Date;

public class OfflineDeliverFragment extends ScanFragment{

    private ContentAlignTextView mWaybillNum;

    boolean currentRdc = false;

    /**
     * Opened once in onCreate and used by requestData for both the duplicate check and the save,
     * so a scan arriving before onCreate would fail on null.
     */
    LiteOrm liteOrm = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(liteOrm==null)
        {
            // Uses the same database file name as the monitor page, which is how rows saved here
            // appear in its list.
            DataBaseConfig config = new DataBaseConfig(getActivity(), "dms_zfb_app.db");
            config.debugged = true;
            config.dbVersion = 1;
            config.onUpdateListener = null;
            liteOrm = LiteOrm.newSingleInstance(config);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_offline_deliver;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mWaybillNum = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_num);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        setLeftTitle(R.string.delver_fast__batch_waybill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setLeftContent("");
        setWaybillNumNumText("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.deliver_fast_scan_set_pag_num);
    }

    private void setWaybillNumNumText(String text) {
        setDetailInfoText(true, mWaybillNum,R.string.deliver_fast_scan_way_bill_num, text);
    }

    @Override
    protected void requestData(final String barcode) {
        super.requestData(barcode);

        TaskModel taskModel = new TaskModel();
        taskModel.setType(TaskModel.OFFLINE_CONSIGN_TASK);
        taskModel.setKeyword1(barcode);//快递单号
        taskModel.setKeyword2(LoginManager.getUserInfo().getLoginId());//userLoginId
        taskModel.setOperateTime(new Date());
        taskModel.setCreateTime(new Date());
        taskModel.setExecuteTime(new Date());
        // A count of zero marks a new row; the queries below treat any row with executeCount under
        // 10 as still pending.
        taskModel.setExecuteCount(0);//初始化，没执行过

        DoOfflineConsignmentRequest request = new DoOfflineConsignmentRequest();
        request.setPermissionCode(getPermission().getCode());
        request.setOfflineRdcId(LoginManager.getSelectDistCenter().getId());
        // Long.parseLong throws NumberFormatException if the user id is not numeric, and the scan
        // is then not saved.
        request.setOfflineUserId(Long.parseLong(LoginManager.getUserInfo().getUserId()));
        request.setOfflineUserLoginId(LoginManager.getUserInfo().getLoginId()+"_offline");//userLoginId
        request.setOfflineBarcode(barcode);
        request.setOfflineOperateTime(System.currentTimeMillis());

        // The request is stored as JSON text in the row's data field, which the monitor page
        // includes when a row is copied.
        taskModel.setData(JSON.toJSONString(request));//序列化json

        QueryBuilder builder = new QueryBuilder(TaskModel.class);
        // Duplicate check: scanning the same barcode again while its row has executeCount 3 gives
        // count 1 and a warning, with no second save; once that row reaches 10 it no longer
        // matches and a new row is saved.
        builder.whereLessThan("executeCount", 10).whereAppendAnd().whereEquals("keyword1", barcode);
        long count = liteOrm.queryCount(builder);
        setWaybillNumNumText(barcode);
        if(count>0){
            setWarningMode(R.string.common_scan_repeat);
        }else{
            liteOrm.save(taskModel);
            setSuccessMode(R.string.common_scan_success);
        }
        QueryBuilder builder2 = new QueryBuilder(TaskModel.class);
        // Counts pending rows for every barcode, not just this one, for the left header.
        builder2.whereLessThan("executeCount", 10);
        count = liteOrm.queryCount(builder2);
        setLeftContent(String.valueOf(count));
    }


    @Override
    protected void onScanNumChange(int totalSize) {
        setLeftContent(getScanCountText());
    }


    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_OFF_LINE;
    }

}

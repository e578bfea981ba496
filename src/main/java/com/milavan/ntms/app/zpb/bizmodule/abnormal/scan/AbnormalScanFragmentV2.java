/*
 * A scan fragment that takes scanned or typed waybill numbers, drops empty or already-listed ones,
 * and sends each new number to the presenter for a server check. Only numbers the presenter
 * reports back through addItemList join scanResultList. The presenter is built in onCreate from
 * the type data in the arguments and receives the view in initView. In onResume it restores the
 * saved list and picks empty or list mode. onDestroyView has the presenter write the list back
 * into the arguments, so it survives a trip to the submit page and back.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

public class AbnormalScanFragmentV2 extends XScanFragmentV2 implements AbnormalScanContract.IView {


    /**
     * Built in onCreate from the type data in the arguments and not assigned anywhere else.
     */
    AbnormalScanContract.IPresenter mPresenter;


    /**
     * The type data is stored under the class's simple name, which is the same key onCreate reads
     * it back with.
     */
    public static MFragment createInstance(AbnormalTypeData typeData){
        AbnormalScanFragmentV2 f = new AbnormalScanFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AbnormalTypeData.class.getSimpleName(),typeData);
        f.setArguments(bundle);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            AbnormalTypeData typeData = bundle.getParcelable(AbnormalTypeData.class.getSimpleName());
            if(typeData != null){
                LogUtil.d("abnormalscan create with type:"+typeData.toString());
                mPresenter = new AbnormalScanPresenter(this,typeData);
            }
        }

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
        // The view must be set before onResume, because onRestore and start call view methods
        // through the presenter.
        mPresenter.setView(this);
    }

    /**
     * The centre prompt stays visible until the first number arrives; addItemList and showListMode
     * then hide it.
     */
    private void initTopHolder(){
        mTopHolder.tvProgrebass.setVisibility(View.INVISIBLE);
        mTopHolder.tvScanCenterTop.setTextSize(getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("扫描运单号批量新增异常");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvSelectLeft.setText(R.string.zpb_qxzzd);
        mTopHolder.tvSelectRight.setText(R.string.zpb_qxzcl);
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvTitleCenter.setText("新增异常");

    }

    @Override
    protected void initScanResultListView() {
        super.initScanResultListView();
        // The next button leaves navigation to the presenter, which opens the submit page with the
        // current list.
        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doNext();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restoring comes before start so that refreshMode already sees any restored numbers and
        // picks list mode.
        mPresenter.onRestore();
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the list into the arguments for onRestore. Restored numbers that are already
        // listed are skipped by addItemList, so nothing is added twice.
        mPresenter.onStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's waybill listener is registered for the page's life; it goes with it.
        mPresenter.onDestroy();
    }

    /**
     * Renders each scanned number with its one-based position.
     */
    private class ListAdapter extends RecyclerView.Adapter<AbnormalScanFragmentV2.ListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_scan_result, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The addition runs before the string concatenation, so index 0 holding "A1" shows as
            // "1. A1".
            viewHolder.mTextView.setText(i+1+". "+scanResultList.get(i));
        }

        @Override
        public int getItemCount() {
            return scanResultList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.result_txt);
            }
        }
    }


    @Override
    protected boolean isAllowSubmit(String input, String param) {
        if (StringUtils.isEmpty(input)) {
            return false;
        }

        long currTime = System.currentTimeMillis();
        if ((currTime - mLastRequestSubmitTime) < 350L) {
            return false;
        } else {
            mLastRequestSubmitTime = currTime;
            return true;
        }
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    protected boolean requestData(String input) {
        boolean isRequestFinished = false;
        if (!TextUtils.isEmpty(input)) {
            if (!scanResultList.contains(input)) {
                mPresenter.checkWayBillNo(input);
                isRequestFinished = true;
            }
        }
        return isRequestFinished;
    }

    @Override
    protected void showSuccess(int mScanCount, String submitInfo) {

    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    public void showEmptyMode() {
        scanResultListView.setVisibility(View.GONE);
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.GONE);
    }

    @Override
    public void showListMode() {
        mTopHolder.tvScanCenterTop.setVisibility(View.GONE);
        scanResultListView.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.VISIBLE);
        scanResultListView.getAdapter().notifyDataSetChanged();
        bt_siv_input.setText("下一步");
        if (scanResultList.size() > 0) { //自动滚动列表到最后一项
            scanResultListView.post(new Runnable() {
                @Override
                public void run() {
                    scanResultListView.smoothScrollToPosition(scanResultList.size() - 1);
                }
            });
        }
    }

    @Override
    public void addItemList(String val) {
        if(TextUtils.isEmpty(val) || scanResultList.contains(val.trim())){
            return;
        }
        scanResultListView.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterTop.setVisibility(View.GONE);
        addResultItem(val);
        mPresenter.refreshMode();

    }
}

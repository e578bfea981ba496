/*
 * Shows the result after a loading order has been scanned: vehicle number, loading order, box
 * number, name, start time, and the seals in a wrapping ScanFlowViewGroup. onInit looks up these
 * views by id, and callers fill the texts through the getters. addSealList rebuilds the seal row
 * from a list of names. This layout applies no styling when its view state changes.
 */
package com.milavan.android.zfb.modules.handover.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * 装车条码扫描完成后的Layout,用于展示装车条码的情况
 */
public class ScanLoadedOrderLayout extends BaseFrameLayout {


    private View mRootView;
    private TextView mVehicleNumberView;
    private TextView mLoadOrderView;
    private TextView mBoxNumberView;
    private TextView mNameView;
    private TextView mStartTimeView;
    private ScanFlowViewGroup mSealParentView;

    public ScanLoadedOrderLayout(@NonNull Context context) {
        super(context);
    }

    public ScanLoadedOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanLoadedOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mRootView = findViewById(R.id.app_zfb_handover_loadorder_root);
        mVehicleNumberView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_vehicle_number);
        mLoadOrderView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_vehicle_loadorder);
        mBoxNumberView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_box_number);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_name);
        mStartTimeView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_time);
        mSealParentView = (ScanFlowViewGroup) findViewById(R.id.app_zfb_handover_seal_parent);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_handover_loadedorder;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {

    }

    public TextView getNameView() {
        return mNameView;
    }

    public ScanFlowViewGroup getSealParentView() {
        return mSealParentView;
    }

    public TextView getBoxNumberView() {
        return mBoxNumberView;
    }

    public TextView getLoadOrderView() {
        return mLoadOrderView;
    }

    public TextView getStartTimeView() {
        return mStartTimeView;
    }

    public TextView getVehicleNumberView() {
        return mVehicleNumberView;
    }

    /**
     * Replaces the seal row with one inflated item per name, for example ["A", " ", "B"] gives two
     * items, A and B.
     */
    public void addSealList(List<String> sealNames) {
        // Items are cleared before the null or empty check, so passing null or an empty list
        // empties the row.
        getSealParentView().removeAllViews();
        if (sealNames == null || sealNames.size() == 0) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int sealCount = sealNames.size();
        for (int i = 0; i < sealCount; i++) {
            String sealName = sealNames.get(i);
            // Names that StringUtils.isBlank reports blank are skipped without an item.
            if (StringUtils.isBlank(sealName)) {
                continue;
            }
            // Inflating with the parent but without attaching lets the item get layout params
            // built for the seal container. addView below then attaches it exactly once.
            View sealItemView = layoutInflater.inflate(R.layout.view_zfb_scan_seal_item, getSealParentView(), false);
            TextView sealNameText = (TextView) sealItemView.findViewById(R.id.app_zfb_seal_item_name);
            sealNameText.setText(sealName);
            getSealParentView().addView(sealItemView);
        }
    }
}

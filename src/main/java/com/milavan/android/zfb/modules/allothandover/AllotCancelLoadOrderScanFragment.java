/*
 * The entry screen for cancelling a handover: the user scans a load order code, which is checked
 * with the server under the current shipper. Once the check succeeds, a chooser asks whether to
 * cancel by box or by pallet and opens AllotCancelLoadBoxScanFragment with the order, the
 * permission code and the chosen type. loadData requests the ware info when it is missing, because
 * the check request reads the shipper code from that singleton.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.QueryAllotHandoverOrderRequest;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.dialog.ChooseDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;

public class AllotCancelLoadOrderScanFragment extends ZFBBaseScanFragment {

    private TextView mInfoView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_allot_handover_cancel;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mInfoView = (TextView) view.findViewById(R.id.app_zfb_allot_handover_cancel_name);
        updateTitle();
    }

    private void updateTitle() {
        setTitleMessage(R.string.app_zfb_scan_allot_handover_cancel_title);
    }

    @Override
    protected void onRequestSubmit(String content) {
        requestCheckOrder(content);
    }

    @Override
    protected void onClearSubmit() {}

    @Override
    protected void loadData() {
        super.loadData();
        // Opened without the allot home (a lone allot page): the shippers are loaded before a scan needs them.
        if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
            AllotHandoverDataManager.getInstance().requestWareInfo(getPermission(), null);
        }
    }

    private void requestCheckOrder(String order) {
        requestMtop(getCheckOrderRequest(order));
    }

    /**
     * Sends only the scanned order and the shipper code; the permission code goes into the
     * constructor.
     */
    private QueryAllotHandoverOrderRequest getCheckOrderRequest(String order) {
        QueryAllotHandoverOrderRequest request = new QueryAllotHandoverOrderRequest(getPermission().getCode());
        request.setLoadOrderCode(order);
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse baseResponse, BaseMtopRequest baseRequest, Object extObj) {
        super.onMtopSuccess(baseResponse, baseRequest, extObj);
        if (isValidView()) {
            updateTitle();
            // Any successful reply opens the chooser, and the order check is the only request this
            // screen sends.
            setSuccessViewState(baseResponse);
            playSuccess(baseResponse);

            FragmentManager fm = getFragmentManager();
            // Dismisses a chooser that is already showing under the same tag, so two quick
            // successful scans leave only one dialog on screen.
            ChooseDialogFragment chooseDialog = (ChooseDialogFragment) fm.findFragmentByTag(ChooseDialogFragment.TAG);
            if (chooseDialog != null) chooseDialog.dismiss();
            chooseDialog = ChooseDialogFragment.newInstance("选择撤销类型",
                "", getChooseItems(), "取消", "确认", 9922);
            chooseDialog.setOnConfirmClickListener(new ChooseDialogFragment.OnConfirmClickListener() {

                @Override
                public void onClickYes(ChooseItem item, int requestCode) {
                    Bundle mBundle = new Bundle();
                    // getBarCode from the base scan fragment supplies the order code the next
                    // screen reads as KEY_ORDER.
                    mBundle.putString(AllotCancelLoadBoxScanFragment.KEY_ORDER, getBarCode());
                    mBundle.putString("key_permissionfragment_permission", getPermission().getCode());
                    // The item id becomes the next screen's mType: "2" selects isBox and "1"
                    // selects isBatch.
                    mBundle.putInt(AllotCancelLoadBoxScanFragment.KEY_TYPE, Integer.parseInt(item.getId()));
                    showFragment(AllotCancelLoadBoxScanFragment.class, true, true, mBundle);
                }

                @Override
                public void onClickNo(int requestCode) {}
            });
            chooseDialog.show(fm, ChooseDialogFragment.TAG);
        }
    }

    /**
     * The ids must stay numeric strings that match isBatch (1) and isBox (2), or Integer.parseInt
     * in the listener throws.
     */
    private ArrayList<ChooseItem> getChooseItems() {
        ArrayList<ChooseItem> items = new ArrayList<ChooseItem>();
        ChooseItem item1 = new ChooseItem();
        item1.setName("按箱唛号撤销");
        item1.setId("2");
        items.add(item1);

        ChooseItem item2 = new ChooseItem();
        item2.setName("按托盘号撤销");
        item2.setId("1");
        items.add(item2);
        return items;
    }

}

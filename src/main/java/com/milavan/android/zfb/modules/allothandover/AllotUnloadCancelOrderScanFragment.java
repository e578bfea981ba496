/*
 * Scans a dispatch order code to start cancelling its unload. The code is sent, with the shipper
 * code, as a cancel-unload order request. A successful answer plays success feedback and opens
 * AllotUnloadCancelBoxScanFragment, passing the scanned code, the response data and the permission
 * code as arguments. Ware info is requested on load when AllotHandoverDataManager holds none,
 * because the request reads the shipper code from it.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadCancelOrderRequest;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * 撤销卸车的派车单扫描
 */
public class AllotUnloadCancelOrderScanFragment extends ZFBBaseScanFragment {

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
	protected void findView(View view, Bundle savedInstanceState) {
		super.findView(view, savedInstanceState);
		mInfoView = (TextView) view.findViewById(R.id.app_zfb_allot_handover_cancel_name);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		updateTitle();
		mInfoView.setText("撤销卸车");
	}

	private void updateTitle() {
		setTitleMessage(R.string.app_zfb_scan_allot_handover_unloadorder_cancel_title);
	}

	@Override
	protected void onRequestSubmit(String content) {
		// Every scanned code is treated as a dispatch order code.
		requestCheckOrder(content);
	}

	@Override
	protected void onClearSubmit() {

	}

	@Override
	protected void loadData() {
		super.loadData();
		// Opened without the allot home (a lone allot page): the shippers are loaded before a scan needs them.
		if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
			AllotHandoverDataManager.getInstance().requestWareInfo(getPermission(), null);
		}
	}

	private void requestCheckOrder(String content) {
		requestMtop(getCheckOrderRequest(content));
	}

	private DoAllotHandoverUnloadCancelOrderRequest getCheckOrderRequest(String content) {
		DoAllotHandoverUnloadCancelOrderRequest request = new DoAllotHandoverUnloadCancelOrderRequest(
				getPermission().getCode());
		request.setLoadOrderCode(content);
		// getWareInfo() is dereferenced directly, so a scan made before ware info is available
		// cannot build this request.
		request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
		return request;
	}

	@Override
	public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest source, Object target) {
		super.onMtopSuccess(response, source, target);
		// A response arriving after the view is gone neither updates this page nor opens the box
		// page.
		if (isValidView()) {
			updateTitle();
			setSuccessViewState(response);
			playSuccess(response);

			Bundle bundle = new Bundle();
			// The order code passed on is getBarCode() from the base class, not a value taken from
			// the response.
			bundle.putString(AllotUnloadCancelBoxScanFragment.KEY_ORDER, getBarCode());
			// The cast requires the response data to be Parcelable; the box page reads it back
			// under KEY_DATA as its starting counts.
			bundle.putParcelable(AllotUnloadCancelBoxScanFragment.KEY_DATA, (Parcelable) response.getData());
			// Hands this page's permission code on to the box page.
			bundle.putString("key_permissionfragment_permission", getPermission().getCode());
			showFragment(AllotUnloadCancelBoxScanFragment.class, true, true, bundle);
		}
	}
}

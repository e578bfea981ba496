/*
 * Undoes an unload box by box for one dispatch order. The cancel-order scan page opens it and
 * passes the order code and that page's response data as arguments. Each scanned box code becomes
 * a cancel-unload-box request, and the title bar's Submit button sends the order-level cancel
 * submit. A count refresh is requested on load and after every other successful response. Box and
 * refresh responses both write the total and scanned counts into the message view. Failures whose
 * big description carries the retry marker show a retry dialog instead of the normal error
 * display, and confirming it resends the submit.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadCancelBoxRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadCancelSubmitRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetLoadForCancelUnloadRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelBoxResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelUnloadResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.middleware.utils.StringUtils;

/**
 * 撤销卸车的箱码扫描
 */
public class AllotUnloadCancelBoxScanFragment extends ZFBBaseScanFragment {
	/**
	 * Substring that tryRetry searches for in a failure's big description; it matches at any
	 * position, not only at the start.
	 */
	public static final String ERROR_TRY = "FAIL_BIZ_RETRY_";
	/**
	 * Dialog request code; onClickYes resends the submit only when this code comes back.
	 */
	public static final int REQUEST_TRY = 10203;

	/**
	 * Argument key under which AllotUnloadCancelOrderScanFragment passes the scanned order code.
	 */
	public static final String KEY_ORDER = "key_order";
	/**
	 * Argument key under which the order page passes its response data, read here as the initial
	 * counts.
	 */
	public static final String KEY_DATA = "key_data";

	private TextView mSubTitleView;
	private ScanMessageLayout mContentMessage;

	private String mOrderCode;
	/**
	 * Null unless the arguments carried KEY_DATA, in which case initView fills the counts from it
	 * before any refresh answers.
	 */
	private DoAllotHandoverUnloadCancelOrderResponse.Data mOrderData;

	@Override
	protected void parseArguments(Bundle extras) {
		super.parseArguments(extras);
		// Both keys are optional. A missing order code stays null, so the subtitle reads "派车单null"
		// and the requests carry a null order code.
		if (extras != null && extras.containsKey(KEY_ORDER)) {
			mOrderCode = extras.getString(KEY_ORDER);
		}
		if (extras != null && extras.containsKey(KEY_DATA)) {
			mOrderData = extras.getParcelable(KEY_DATA);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.layout_zfb_scan_allot_handover_batch_cancel;
	}

	@Override
	protected boolean isContentScroll() {
		return false;
	}

	@Override
	protected void findView(View view, Bundle savedInstanceState) {
		super.findView(view, savedInstanceState);

		mSubTitleView = (TextView) view.findViewById(R.id.app_zfb_scan_content_sub_title);
		mContentMessage = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_one);
		mContentMessage.setSingleState(false);
		// Turns the title bar's right view into the Submit button; registerView attaches the click
		// listener that sends the cancel submit.
		getMenuTitle().getRightView().setVisibility(View.VISIBLE);
		getMenuTitle().getRightView().setText(R.string.app_zfb_submit);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);

		updateTitle();
		mSubTitleView.setText("派车单" + mOrderCode);
		mContentMessage.setTitleVisibility(View.GONE);
		mContentMessage.setLeftTitle(R.string.app_zfb_scan_allot_handover_sumbit);
		mContentMessage.setRightTitle(R.string.app_zfb_scan_allot_handover_scanned);
		// Shows the counts handed over by the order page at once, instead of waiting for the
		// refresh request.
		if (mOrderData != null) {
			updateMessage(mOrderData);
		}
	}

	private void updateTitle() {
		setTitleMessage(R.string.app_zfb_scan_allot_handover_unloadbox_title);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Asks the server for current counts after the base load work has run.
		requestRefreshData();
	}

	private void requestRefreshData() {
		requestMtop(getFreshRequest());
	}

	private GetLoadForCancelUnloadRequest getFreshRequest() {
		// Reads the shipper code through getWareInfo() without a null check, as every request
		// builder here does, so ware info must already be loaded.
		GetLoadForCancelUnloadRequest request = new GetLoadForCancelUnloadRequest(getPermission().getCode());
		request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
		request.setLoadOrderCode(mOrderCode);
		return request;
	}

	@Override
	protected void registerView(View view, Bundle savedInstanceState) {
		super.registerView(view, savedInstanceState);
		getMenuTitle().getRightView().setOnClickListener(mOnClickCompeletedListener);
	}

	@Override
	protected void onRequestSubmit(String content) {
		// Each scanned code is sent as-is as a box code under the current order. Nothing is
		// filtered locally, so a repeated scan makes a second request.
		requestBox(content);
	}

	@Override
	protected void onClearSubmit() {

	}

	private void requestSubmit() {
		requestMtop(getSubmitRequest());
	}

	private DoAllotHandoverUnloadCancelSubmitRequest getSubmitRequest() {
		DoAllotHandoverUnloadCancelSubmitRequest request = new DoAllotHandoverUnloadCancelSubmitRequest(
				getPermission().getCode());
		request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
		request.setLoadOrderCode(mOrderCode);
		return request;
	}

	private void requestBox(String content) {
		requestMtop(getCancelRequest(content));
	}

	/**
	 * Builds the cancel-unload-box request for one scanned box.
	 */
	private DoAllotHandoverUnloadCancelBoxRequest getCancelRequest(String content) {
		DoAllotHandoverUnloadCancelBoxRequest request = new DoAllotHandoverUnloadCancelBoxRequest(
				getPermission().getCode());
		request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
		request.setLoadOrderCode(mOrderCode);
		request.setBoxCode(content);
		return request;
	}

	@Override
	protected boolean isInterceptError(String code, String msg, Object source) {
		// True only for failures of the count refresh request. Failures of box and submit requests
		// reach setErrorMode or setWarnMode below, where the retry check runs.
		return isRefreshData(source);
	}

	@Override
	protected boolean isInterceptWarn(String code, String msg, Object source) {
		return isRefreshData(source);
	}

	protected boolean isRefreshData(Object source) {
		return (source instanceof GetLoadForCancelUnloadRequest);
	}

	@Override
	public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest source, Object target) {
		super.onMtopSuccess(response, source, target);

		// Skips every view update when the view is no longer valid, for example when a response
		// arrives after the page has closed.
		if (isValidView()) {
			updateTitle();
			setSuccessMode(response);
		}
	}

	@Override
	protected void setSuccessMode(BaseMtopResponse response) {
		// Cancel-box responses get base success feedback and then update both counts. Refresh
		// responses update the counts only. Anything else, including the cancel submit, gets base
		// success handling followed by a new refresh. For example, a cancel-box response with
		// amount 8 and scanned amount 3 shows 8 and 3.
		if (response instanceof DoAllotHandoverUnloadCancelBoxResponse) {
			super.setSuccessMode(response);
			DoAllotHandoverUnloadCancelBoxResponse.Data data = ((DoAllotHandoverUnloadCancelBoxResponse) response)
					.getData();
			mContentMessage.setLeftMessage("" + data.getAmount());
			mContentMessage.setRightMessage("" + data.getScannedAmount());
		} else if (response instanceof GetLoadForCancelUnloadResponse) {
			GetLoadForCancelUnloadResponse.Data data = ((GetLoadForCancelUnloadResponse) response).getData();
			mContentMessage.setLeftMessage("" + data.getAmount());
			mContentMessage.setRightMessage("" + data.getScannedAmount());
		} else {
			super.setSuccessMode(response);
			// This refresh is what updates the counts after a successful submit, since the submit
			// response itself is not read here.
			requestRefreshData();
		}
	}

	private View.OnClickListener mOnClickCompeletedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestSubmit();
		}
	};

	private void updateMessage(DoAllotHandoverUnloadCancelOrderResponse.Data data) {
		mContentMessage.setLeftMessage("" + data.getAmount());
		mContentMessage.setRightMessage("" + data.getScannedAmount());
	}

	@Override
	protected void setSuccessViewState(BaseMtopResponse response) {
		super.setSuccessViewState(response);
		// Keeps the message view's state in step with the base page's success, warning or error
		// state.
		mContentMessage.setViewState(EnumViewState.Success);
	}

	@Override
	protected void setWarnViewState(String message, String tipBigDes) {
		super.setWarnViewState(message, tipBigDes);
		mContentMessage.setViewState(EnumViewState.Warn);
	}

	@Override
	protected void setErrorViewState(String message, String tipBigDes) {
		super.setErrorViewState(message, tipBigDes);
		mContentMessage.setViewState(EnumViewState.Error);
	}

	@Override
	protected void setErrorMode(String tipBigDes, String tipSmallDes) {
		// A retry-marked message opens the retry dialog in place of the base error display; any
		// other message goes to the base class unchanged.
		boolean isretry = tryRetry(tipBigDes);
		if (isretry == false) {
			super.setErrorMode(tipBigDes, tipSmallDes);
		}
	}

	@Override
	protected void setWarnMode(String tipBigDes, String tipSmallDes) {
		boolean isretry = tryRetry(tipBigDes);
		if (isretry == false) {
			super.setWarnMode(tipBigDes, tipSmallDes);
		}
	}

	private boolean tryRetry(String tipBigDes) {
		if (!StringUtils.isBlank(tipBigDes) && tipBigDes.contains(AllotUnloadCancelBoxScanFragment.ERROR_TRY)) {
			// Plays the error sound, then opens a confirm dialog tagged with REQUEST_TRY.
			playError();
			showConfirmDlg("任务提交失败", "本次任务提交失败，请点击重试", "重试", "取消", onConfirmClickListener, REQUEST_TRY);
			return true;
		} else {
			return false;
		}
	}

	private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {

		@Override
		public void onClickYes(int requestCode) {
			// Confirming resends the whole cancel submit, regardless of which request failed.
			// Declining does nothing.
			if (requestCode == AllotUnloadCancelBoxScanFragment.REQUEST_TRY) {
				requestSubmit();
			}
		}

		@Override
		public void onClickNo(int requestCode) {

		}
	};
}

/*
 * Handles handover scanning of batch numbers and waybill numbers in two phases, chosen by whether
 * a batch number is held. requestData sends handover scans until a batch is found. Each waybill
 * result (bizType "30") adds to the package, weight and volume tallies, while a batch result
 * stores its number, type, count, volume and weight. Once a batch is held, later scans become
 * sample requests carrying that batch, and a matching package opens a sampling screen with the
 * stored values. Tapping the success view looks up details for the last bpNo and opens a detail
 * screen.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.fragment.WaybillSearchDetailFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.HandoverDetailsRequest;
import com.milavan.android.zfb.mtop.request.HandoverScanRequest;
import com.milavan.android.zfb.mtop.request.SampleRequest;
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.mtop.response.HandoverScanResponse;
import com.milavan.android.zfb.mtop.response.SampleResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.middleware.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class HandoverScanFragment extends TransitionScanFragment {
	/**
	 * Being static, this subscription is shared by every instance of the fragment; it is cancelled
	 * before each new detail lookup and in onDestroyView.
	 */
	private static Subscription mSearchSubscription;
	
	@Override
	public void onClear() {

	}

	private Subscription mHandoverSubscription;
	private Subscription mSampleSubscription;

	/**
	 * Non-empty only after a batch result; requestData uses it to switch from handover scans to
	 * sample requests, and onDestroyView clears it.
	 */
	private String mBatchNumber;
	private String mBatchBizType;
	private int mBatchTotalCount;
	private float mBatchVolume;
	private float mBatchWeight;

	private static final String TAG = "HandoverScanFragment";
	/**
	 * 当前提成重量
	 */
	public float handoverTotalWeight;
	// 当前提成体积
	public float handoverTotalVolume;
	// 当前提成包裹个数
	public int handoverPackageCount;

	/**
	 * Number from the latest scan or sample result, batch or waybill; it is used by the
	 * success-view tap and passed to the sampling screens.
	 */
	private String bpNo;

	public void addPackageCount() {
		handoverPackageCount++;
	}

	public void addWeight(float weight) {
		handoverTotalWeight += weight;
	}

	public void addVolume(float volume) {
		handoverTotalVolume += volume;
	}
	
	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		super.initView(contentView, savedInstanceState);
		setContentMode(ScanContentMode.NORMAL);
		updateNormalViewContent("准备扫描...", "批次号/运单号");
		mContentView.setSuccessOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is nothing to look up until a scan has returned a bpNo.
				if (!TextUtils.isEmpty(bpNo)) {
					requestSearchResult(bpNo);
				}
			}
		});
	}
	
	/**
	 * 发起 单号查询请求 bpNo是批次号或者是运单号
	 * @param bpNo
	 */
	private void requestSearchResult(String bpNo) {
		unsubscribeBeforeRequest(mSearchSubscription);
		mSearchSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSearchRequest(bpNo)),
				mMtopTransformer, new MtopMgr.MtopSubscriber<HandoverDetailsResponse>(HandoverDetailsResponse.class){
					@Override
					protected void onResult(HandoverDetailsResponse response) {
						// A null response or missing data is dropped silently, so
						// handleQueryData's null branch is not reached from this path.
						if (response != null && response.getData() != null) {
							HandoverDetailsResponse.Data data = response.getData();
							HandoverScanFragment.this.handleQueryData(data);
						}
					}
				});
	}

	/**
	 * rdcId falls back to -1 when no distribution center is selected, but a selected warehouse is
	 * required because its shipper out code and category are read without a null check.
	 */
	private HandoverDetailsRequest getSearchRequest(String bpNo) {
		HandoverDetailsRequest request = new HandoverDetailsRequest();
		request.setSession(LoginManager.getSession());
		if(LoginManager.getSelectDistCenter() == null){
			request.setRdcId(-1L);
		} else {
			request.setRdcId(LoginManager.getSelectDistCenter().getId());
		}
		request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
		request.setScanCode(bpNo);
		request.setCategory(LoginManager.getSelectWareHouse().getCategory());
		return request;
	}

	/*
	* 跳转运单详情页 检索请求完成后调用
	* data是服务器返回的数据
	* */
	private void handleQueryData(HandoverDetailsResponse.Data data) {
		if(data == null) {
			showToast("抱歉，发生了未知错误");
		}else {
			MFragment fragment;
			// Here bizType is compared as an int: 30 opens the waybill detail screen and any other
			// value the handover detail screen; both get the data under "DetailsResult" with type
			// 1.
			if(data.getBizType()==30){
				fragment = new WaybillSearchDetailFragment();
			}else {
				 fragment = new HandoverDetailFragment();
			}
			Bundle bundle = new Bundle();

			bundle.putInt("type", 1);
			bundle.putSerializable("DetailsResult", data);
			fragment.setArguments(bundle);
			showFragment(fragment);
		}
	}

	@Override
	public String getTitle() {
		return "交接扫描";
	}
	
	@Override
    public PermissionManager.Permission getPermission() {
	    return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unsubscribeBeforeRequest(mSearchSubscription);
		// Clearing the batch fields makes the next created view start again with handover scans,
		// since requestData checks mBatchNumber; the running package tallies are not reset here.
		mBatchTotalCount = 0;
		mBatchBizType = null;
		mBatchNumber = null;
		bpNo = null;
		mBatchWeight = 0.0f;
		mBatchVolume = 0.0f;
	}

	@Override
	public void finishButtonClick() {
		Log.d(TAG, "finishButtonClick: ");
	}

	private void showHeaderInfoViewForPackageHandover(){
		List<ScanHeaderViewContent> list = new ArrayList<>();
		ScanHeaderViewContent content1 = new ScanHeaderViewContent();
		content1.setName("已交接包裹");
		content1.setValue(handoverPackageCount + "");
		ScanHeaderViewContent content2 = new ScanHeaderViewContent();
		content2.setName("重量");
		content2.setValue(handoverTotalWeight + "");
		ScanHeaderViewContent content3 = new ScanHeaderViewContent();
		content3.setName("体积");
		content3.setValue(handoverTotalVolume + "");
		list.add(0, content1);
		list.add(1, content2);
		list.add(2, content3);
		showHeaderInfoView(list);
	}

	private void showHeaderInfoViewForBatchHandover(){
		List<ScanHeaderViewContent> list = new ArrayList<>();
		ScanHeaderViewContent content1 = new ScanHeaderViewContent();
		content1.setName("已交接批次");
		content1.setValue(handoverBatchCount + "");
		ScanHeaderViewContent content2 = new ScanHeaderViewContent();
		content2.setName("重量");
		content2.setValue(handoverBatchWeight + "");
		ScanHeaderViewContent content3 = new ScanHeaderViewContent();
		content3.setName("体积");
		content3.setValue(handoverBatchVolume + "");
		list.add(0, content1);
		list.add(1, content2);
		list.add(2, content3);
		showHeaderInfoView(list);
	}

	/**
	 * 第一次发起请求，没有批次信息时
	 * @param scanString
     */
	private void requestHandoverScan(String scanString) {
		unsubscribeBeforeRequest(mHandoverSubscription);
		mHandoverSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getHandoverScanRequest(scanString)),
				mMtopTransformer, new ScanSubscriber<HandoverScanResponse>(HandoverScanResponse.class) {
					@Override
					protected void onResult(HandoverScanResponse response) {
						if (response != null && response.getData() != null) {
							HandoverScanResponse.Data data = response.getData();
							setContentMode(ScanContentMode.SUCCESS);
							mBatchBizType = data.bizType;
							bpNo = data.bpNo;
							// A waybill result leaves mBatchNumber unchanged, so the next scan is
							// again a handover scan; for example, three package scans of 2.0 kg
							// each show 3 packages and 6.0 in the header.
							if(data.getBizType().equals("30")){ //如果是运单号，累计包裹信息
								addPackageCount();
								addVolume(data.getVolume());
								addWeight(data.getWeight());
								updateSuccessViewMsg(  "当前批次:" + data.bpNo,data.handoverPkgCount+"/"+data.notHandoverPkgCount, "以扫包裹/未扫包裹 >");
								showHeaderInfoViewForPackageHandover();
							}else{ //如果是批次号，需要重新发请求
								ToastUtils.show(HandoverScanFragment.this.getContext(),"下一步：抽验包裹",3);
								updateSuccessViewMsg("包裹总数", data.getPkgCount());
								// A batch result stores its number, which routes every later scan
								// to requestSample; pkgCount arrives as a string and must parse as
								// an int, or parseInt throws NumberFormatException.
								addBatchCount();
								mBatchNumber = data.bpNo;
								mBatchVolume = data.getVolume();
								mBatchWeight = data.getWeight();
								addBatchVolume(mBatchVolume);
								addBatchWeight(mBatchWeight);
								mBatchTotalCount = Integer.parseInt(data.getPkgCount());
								showHeaderInfoViewForBatchHandover();
							}

						}
					}
				});
	}

	/**
	 * 之后发起的请求，都根据批次号来发请求
	 * @param scanString
     */
	private void requestSample(String scanString) {
		unsubscribeBeforeRequest(mSampleSubscription);
		mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(scanString)),
				mMtopTransformer, new ScanSubscriber<SampleResponse>(SampleResponse.class) {
					@Override
					protected void onResult(SampleResponse response) {
						if (response != null && response.getData() != null) {
							SampleResponse.Data data = response.getData();
							// A package scan within the held batch opens a sampling screen, and
							// the user_new_check boolean resource picks SampleBatchResultFragment
							// over SampleBatchFragment; both receive bpNo and the stored batch
							// type, count, volume and weight.
							if(data.getBizType().equals("30")){
								playSuccess();
								if(getResources().getBoolean(com.milavan.android.zfb.R.bool.user_new_check) == true){//新模式
									SampleBatchResultFragment fragment = SampleBatchResultFragment.newInstance(bpNo,
											mBatchBizType,
											mBatchTotalCount,
											mBatchVolume,
											mBatchWeight);
									showFragment(fragment);
								} else {
									SampleBatchFragment fragment = SampleBatchFragment.newInstance(bpNo,
											mBatchBizType,
											mBatchTotalCount,
											mBatchVolume,
											mBatchWeight);
									showFragment(fragment);
								}


							}else {
								// Any other bizType is taken as a new batch and replaces all
								// stored batch fields, so later samples are checked against it;
								// here pkgCount is already numeric.
								updateSuccessViewMsg("包裹总数","" + data.getPkgCount());
								ToastUtils.show(HandoverScanFragment.this.getContext(),"下一步：抽验包裹",3);
								mBatchNumber = data.getBpNo();
								bpNo = data.getBpNo();
								mBatchBizType = data.getBizType();
								mBatchTotalCount = data.getPkgCount();
								mBatchVolume = data.getVolume();
								mBatchWeight = data.getWeight();
							}
						}
					}
				});
	}

	@Override
	protected void requestData(String scanString) {
		super.requestData(scanString);
		// If no batch is held yet, the scan goes out as a handover scan; otherwise it is sent as a
		// sample against the held batch.
		if (StringUtils.isEmpty(mBatchNumber)) {
			requestHandoverScan(scanString);
		} else {
			requestSample(scanString);
		}
	}

	private HandoverScanRequest getHandoverScanRequest(String scanString) {
		HandoverScanRequest request = new HandoverScanRequest();
        request.setSession(LoginManager.getSession());
		if(LoginManager.getSelectDistCenter() == null){
			request.setRdcId(-1L);
		} else {
			request.setRdcId(LoginManager.getSelectDistCenter().getId());
		}
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanString);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
		return request;
	}

	private SampleRequest getSampleRequest(String scanString) {
		SampleRequest request = new SampleRequest();
        request.setSession(LoginManager.getSession());
		if(LoginManager.getSelectDistCenter() == null){
			request.setRdcId(-1L);
		} else {
			request.setRdcId(LoginManager.getSelectDistCenter().getId());
		}
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanString);
        // The sample request carries the held batch type and number alongside the scanned code.
        request.setBizType(mBatchBizType);
        request.setBpNo(mBatchNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
		return request;
	}
}

/*
 * Drives truck-loading scans against a load order tied to the chosen vehicle. When no load order
 * number exists or the vehicle has changed, a scan first creates one, and on success the same scan
 * is chained into a load request; later scans go straight to the load request. Each load result
 * adds its volume and weight. It also adds one package for a waybill (bizType "30"), or one batch
 * plus its package count otherwise, and the header shows the running totals. Picking another
 * vehicle resets the totals and forces a new load order on the next scan.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CreateLoadVehicleOrderRequest;
import com.milavan.android.zfb.mtop.request.LoadVehicleRequest;
import com.milavan.android.zfb.mtop.response.CreateLoadVehicleOrderResponse;
import com.milavan.android.zfb.mtop.response.LoadVehicleResponse;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class LoadTruckFragment extends TransitionScanFragment {
	/**
	 * 当前提成重量
	 */
	private float loadTotalWeight;
	// 当前体积
	private float loadTotalVolume;
	// 当前提成包裹个数
	private int loadPackageCount;
	//当前提成批次个数
	private int loadBatchCount;
	
	public static final String KVehicleBundleKey = "vehicle";

	/**
	 * Starts true so the first scan always creates a load order; it is set false once a number is
	 * returned and true again after a vehicle change.
	 */
	private boolean needRequestVehicleNumber = true;

	private Subscription mCreateVehicleNOSubscription;
	private Subscription mLoadVehicleSubscription;

	private String mLoadVehicleNumber; // 生成的装车单号

    /**
     * Set from the fragment arguments under KVehicleBundleKey or from the vehicle picker; creating
     * a load order dereferences it, so a vehicle must be chosen before the first scan.
     */
    VehicleListResponse.Vehicle mVehicle;

    private void addLoadPackageCount(int packageCount) {
		loadPackageCount += packageCount;
	}

	private void addLoadWeight(float weight) {
		loadTotalWeight += weight;
	}

	private void addLoadVolume(float volume) {
		loadTotalVolume += volume;
	}
	
	private void addLoadBatchCount() {
		loadBatchCount ++;
	}

    @Override
    public void onClear() {
    }

    @Override
    public void changeVehicleClick() {
		//换车按钮点击事件
		VehicleChooseFragment fragment = new VehicleChooseFragment();
		// The current vehicle, if any, is passed to the picker under the same key that initView
		// reads.
		if (mVehicle != null)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable(KVehicleBundleKey,mVehicle);
			fragment.setArguments(bundle);
		}
		fragment.setVehicleSelectedListener(new VehicleChooseFragment.OnVehicleSelectedListener() {
			@Override
			public void onVehicleSeleted(VehicleListResponse.Vehicle vehicle) {
				// A null selection keeps the current vehicle, totals and load order; a real one
				// zeroes all four totals so they count only loads onto the new vehicle.
				if (vehicle != null)
				{
					mVehicle = vehicle;
					loadPackageCount = 0;
					loadBatchCount = 0;
					loadTotalVolume = 0f;
					loadTotalWeight = 0f;
					showVehicleLicence(true,vehicle.getLicense());
                    needRequestVehicleNumber = true;
				}
			}
		});
		showFragment(fragment);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void findView(View contentView, Bundle savedInstanceState) {
		super.findView(contentView, savedInstanceState);
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		super.initView(contentView, savedInstanceState);
		setContentMode(ScanContentMode.NORMAL);
		updateNormalViewContent("准备扫描...", "批次号/运单号");
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mVehicle = (VehicleListResponse.Vehicle) bundle.getSerializable(KVehicleBundleKey);
	    }

		if (mVehicle != null)
		{
			showVehicleLicence(true,mVehicle.getLicense());
		}else
		{
			showVehicleLicence(false,null);
		}
	}

	@Override
	public String getTitle() {
		return "装车扫描";
	}

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBLOADCAR;
    }

	@Override
	protected void requestData(String scanString) {
		// Either condition sends the scan through order creation first; for example, after a
		// vehicle change the old mLoadVehicleNumber is still set, but the flag forces a new one.
		if (StringUtils.isEmpty(mLoadVehicleNumber) || needRequestVehicleNumber) {
			requestLoadVehicleNumber(scanString);
		} else {
			requestLoadVehicle(scanString);
		}
	}

	private void requestLoadVehicleNumber(final String scanString) {
		//生成装车扫描单号
		unsubscribeBeforeRequest(mCreateVehicleNOSubscription);
		mCreateVehicleNOSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getCreateVehicleOrderRequest()),
				mMtopTransformer, new ScanSubscriber<CreateLoadVehicleOrderResponse>
						(CreateLoadVehicleOrderResponse.class) {
					@Override
					protected void onResult(CreateLoadVehicleOrderResponse response) {
						if (response != null && response.getData() != null) {
							CreateLoadVehicleOrderResponse.Data data = response.getData();
							// An empty result leaves the flag unchanged and the scan is not sent,
							// so the next scan tries to create the order again.
							mLoadVehicleNumber = data.getResult();
							if (StringUtils.isEmpty(mLoadVehicleNumber))
							{
                                showToast("生成装车单号失败，请重试");
							}else
							{
								needRequestVehicleNumber = false;
								requestLoadVehicle(scanString);
							}
						}
					}
				});
	}

	private void requestLoadVehicle(String scanString) {
		unsubscribeBeforeRequest(mLoadVehicleSubscription);
		mLoadVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getLoadVehicleRequest(scanString)),
				mMtopTransformer, new ScanSubscriber<LoadVehicleResponse>(LoadVehicleResponse.class) {
					@Override
					protected void onResult(LoadVehicleResponse response) {
						if (response != null && response.getData() != null) {
							LoadVehicleResponse.Data data = response.getData();
							setContentMode(ScanContentMode.SUCCESS);
							// Volume and weight are added before the type check, for both waybills
							// and batches.
							addLoadVolume(data.getVolume());
							addLoadWeight(data.getWeight());

							if(data.getBizType().equals("30")){ //判断bizType=30单号装车
							addLoadPackageCount(1);
								updateSuccessViewMsg("已装车包裹", loadPackageCount + "");
								showHeaderInfoView();
							}else{
								// A batch counts once and adds its package count, parsed from a
								// string; for example, three single packages followed by a batch
								// of 12 show 15 packages and 1 batch.
								addLoadBatchCount();
								addLoadPackageCount(Integer.parseInt(data.getPkgCount()));
								updateSuccessViewMsg("已装车批次",loadBatchCount + "");
								showHeaderInfoView();
							}

						}
					}
				});
	}

	private void showHeaderInfoView(){
		List<ScanHeaderViewContent> list = new ArrayList<>();
		ScanHeaderViewContent content1 = new ScanHeaderViewContent();
		content1.setName("已装车包裹");
		content1.setValue(loadPackageCount + "");
		ScanHeaderViewContent content2 = new ScanHeaderViewContent();
		content2.setName("重量");
		content2.setValue(loadTotalWeight + "");
		ScanHeaderViewContent content3 = new ScanHeaderViewContent();
		content3.setName("体积");
		content3.setValue(loadTotalVolume + "");
		list.add(0, content1);
		list.add(1, content2);
		list.add(2, content3);
		showHeaderInfoView(list);
	}

	private CreateLoadVehicleOrderRequest getCreateVehicleOrderRequest(){
		CreateLoadVehicleOrderRequest request = new CreateLoadVehicleOrderRequest();
		request.setSession(LoginManager.getSession());
		request.setDriverLicence(mVehicle.getLicense());
		request.setDriverAccount(mVehicle.getDriverAccount());
		request.setPermissionCode("transRfScheduleList");
		request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
		return request;
	}

	private LoadVehicleRequest getLoadVehicleRequest(String scanString) {
		LoadVehicleRequest request = new LoadVehicleRequest();
        request.setSession(LoginManager.getSession());
		if(LoginManager.getSelectDistCenter() == null){
			request.setRdcId(-1L);
		} else {
			request.setRdcId(LoginManager.getSelectDistCenter().getId());
		}
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanString);
        // Ties each scan to the load order created for the current vehicle.
        request.setLoadingBillNo(mLoadVehicleNumber);
		request.setCategory(LoginManager.getSelectWareHouse().getCategory());
		return request;
	}
}

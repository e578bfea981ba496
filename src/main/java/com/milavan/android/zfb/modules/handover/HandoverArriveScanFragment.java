/*
 * Lists the load tasks waiting for arrival confirmation, fetched in one large request for the
 * selected warehouse with unseal status "100". Text typed or scanned into the title search scrolls
 * to the first row whose load order code or driver license contains it. When input finishes, an
 * exact case-insensitive match opens an unbind scan screen: a scanner screen on PDA models,
 * otherwise a camera one. The title's right button opens the arrived history, and a row's detail
 * action opens the vehicle detail. Search and row taps both read the list from the latest
 * response.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class HandoverArriveScanFragment extends ZFBBaseScanFragment {

	private View mVehicleParentView;
	private TextView mVehicleTitleView;
	private ImageView mVehicleImageView;
	private RecyclerView mRecyclerView;

	/**
	 * Latest list response; stays null until the first success. Search and exact-match lookup read
	 * their rows from here.
	 */
	private HandoverQueryLoadtaskResponseV2 mResponse;
	private HandoverLoadOrderAdapter mRecyclerAdapter;

	public static final String KEY_LOADORDER = "key_loadorder";

	private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
			// The cast requires every adapter item to be a load order row.
			gotoDetail((HandoverQueryLoadtaskResponseV2.LoadOrderItem) sender.getItem(position));
		}
	};

	/**
	 * The row's detail action opens vehicle detail, while a tap on the row itself goes to the
	 * unbind scan screen.
	 */
	private HandoverLoadOrderAdapter.OnSubItemClickListener onSubItemClickListener = new HandoverLoadOrderAdapter.OnSubItemClickListener() {
		@Override
		public void onItemDetailClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permissionfragment_permission", getPermission().getCode());
			bundle.putParcelable(KEY_LOADORDER, (HandoverQueryLoadtaskResponseV2.LoadOrderItem) sender.getItem(position));
			showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
		}
	};

	private View.OnClickListener mOnHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permissionfragment_permission", getPermission().getCode());
			showFragment(HandoverArriveHistoryFragment.class, true, true, bundle);
		}
	};

	private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
		@Override
		public void onTextChanged(ScanEditText sender, String content) {
			// Typing only runs the fuzzy search. Finished input also tries an exact match and
			// navigates.
			searchCarNumber(sender, content, false);
		}

		@Override
		public void onInputFinished(ScanEditText sender, String content) {
			searchCarNumber(sender, content, true);
		}
	};

	@Override
	protected int getContentLayoutId() {
		return R.layout.layout_zfb_scan_handover;
	}

	@Override
	protected void onRequestSubmit(String text) {

	}

	@Override
	protected void onClearSubmit() {

	}

	@Override
	protected void findView(View rootView, Bundle savedInstanceState) {
		super.findView(rootView, savedInstanceState);

		mVehicleParentView = rootView.findViewById(R.id.app_zfb_handover_car_parent);
		mVehicleTitleView = (TextView) rootView.findViewById(R.id.app_zfb_handover_car_name);
		mVehicleImageView = (ImageView) rootView.findViewById(R.id.app_zfb_handover_car_image);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_zfb_handover_recycler);
	}

	@Override
	protected boolean isContentScroll() {
		return false;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		super.initView(rootView, savedInstanceState);
		getBottomParentView().setVisibility(View.GONE);
		mVehicleParentView.setVisibility(View.GONE);

		updateTitle();

		// Search is on, and the right button opens the arrived history list.
		getMenuTitle().setSearchState(true);
		getMenuTitle().getRightView().setVisibility(View.VISIBLE);
		getMenuTitle().getRightView().setText("已到达");
		getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);

		if (mRecyclerAdapter == null)
			mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());

		mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
		mRecyclerView.setAdapter(mRecyclerAdapter);
	}

	private void updateTitle() {
		setTitleMessage("扫装车单到达确认");
	}

	@Override
	protected void registerView(View rootView, Bundle savedInstanceState) {
		super.registerView(rootView, savedInstanceState);

		getMenuTitle().getRightView().setOnClickListener(mOnHistoryListener);
		mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
		mRecyclerAdapter.setOnSubItemClickListener(onSubItemClickListener);
	}

	@Override
	protected void loadData() {
		super.loadData();

		requestMtop(getLoadVehicleRequest());
	}

	@Override
	protected void refreshData() {
		super.refreshData();

		// A new request is sent, but the view state is set right away from the previous mResponse.
		// The fresh data replaces it in onMtopSuccess.
		requestMtop(getLoadVehicleRequest());
		setSuccessViewState(mResponse);
		setSuccessText(mResponse);
	}

	private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest() {
		HandoverQueryLoadtaskRequestV2 request = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
		// Page 0 with size 2000 fetches the list in a single page; this screen does no paging.
		request.setCurrentPage(0);
		request.setPageSize(2000);
		request.setUnSealStatus("100");
		request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
		request.setDistCenterId(-1L);
		return request;
	}

	@Override
	public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object extraData) {
		super.onMtopSuccess(response, request, extraData);

		if (isValidView()) {
			updateTitle();

			if (response instanceof HandoverQueryLoadtaskResponseV2) {
				mResponse = (HandoverQueryLoadtaskResponseV2)response;
				updateView();
				setSuccessViewState(mResponse);
				setSuccessText(mResponse);
			}
		}
	}

	private void updateView() {
		// Both branches clear first, so a missing or empty response leaves an empty list.
		if (mResponse == null || mResponse.getData().getResult().size() <= 0) {
			mRecyclerAdapter.clear();
		} else {
			mRecyclerAdapter.clear();
			mRecyclerAdapter.addItems(mResponse.getData().getResult());
		}
		mRecyclerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setSuccessText(BaseMtopResponse response) {
		super.setSuccessText(response);
	}

	@Override
	protected void setSuccessViewState(BaseMtopResponse response) {
		super.setSuccessViewState(response);
	}

	@Override
	protected void setWarnViewState(String errorCode, String errorMessage) {
		super.setWarnViewState(errorCode, errorMessage);
	}

	@Override
	protected void setErrorViewState(String errorCode, String errorMessage) {
		super.setErrorViewState(errorCode, errorMessage);
	}

	private void searchCarNumber(View sender, String car, boolean isEnd) {
		// Fuzzy search runs only once rows are loaded.
		if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
			mRecyclerAdapter.searchKey(car);
			int index = searchList(car, mResponse.getData().getResult(), false);
			LogUtil.d("search index:" + index);
			// The index comes from the response list, so it is checked against the adapter count
			// before scrolling. The cast needs the adapter's layout manager to be a
			// GridLayoutManager.
			if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
				GridLayoutManager layoutManager = (GridLayoutManager)mRecyclerView.getLayoutManager();
				layoutManager.scrollToPositionWithOffset(index, 0);
				mRecyclerAdapter.notifyDataSetChanged();
			} else {
				mRecyclerAdapter.notifyDataSetChanged();
			}
		}

		// isFullOrder and getFullOrderItem run the same exact search, so the item passed on here
		// is not null.
		if (isEnd && isFullOrder(car)) {
			HandoverQueryLoadtaskResponseV2.LoadOrderItem item = getFullOrderItem(car);
			gotoDetail(item);
		} else if (isEnd) { //没有找到针对性的车单
			// With no exact match, the text is selected and focus is requested again, so the next
			// scan overwrites it. The work is posted to the view with a 1 ms delay so it runs
			// after the current event.
			sender.postDelayed(new Runnable() {
				@Override
				public void run() {
					getMenuTitle().getSearchView().selectAll();
					getMenuTitle().getSearchView().requestFocus();
				}
			}, 1);
		}
	}

	private void gotoDetail(HandoverQueryLoadtaskResponseV2.LoadOrderItem item) {
		// PDA models go to the scanner screen; other devices use the camera screen.
		if (SettingUtil.isPdaModel()) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permissionfragment_permission", getPermission().getCode());
			bundle.putParcelable(KEY_LOADORDER, item);
			showFragment(HandoverArriveUnBindScanFragment.class, true, true, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("key_permissionfragment_permission", getPermission().getCode());
			bundle.putParcelable(KEY_LOADORDER, item);
			showFragment(HandoverArriveUnbindCameraScanFragment.class, true, true, bundle);
		}
	}

	/**
	 * True when some row's load order code or driver license equals car, ignoring case.
	 */
	private boolean isFullOrder(String car) {
		if (mRecyclerAdapter != null
				&& mResponse != null
				&& mResponse.getData().getResult().size() > 0) {
			int index = searchList(car, mResponse.getData().getResult(), true);
			if (index > -1)
				return true;
		}
		return false;
	}

	/**
	 * Returns the first exact match, or null when there is none or no data is loaded.
	 */
	private HandoverQueryLoadtaskResponseV2.LoadOrderItem getFullOrderItem(String car) {
		HandoverQueryLoadtaskResponseV2.LoadOrderItem item = null;
		if (mRecyclerAdapter != null
				&& mResponse != null
				&& mResponse.getData().getResult().size() > 0) {
			int index = searchList(car, mResponse.getData().getResult(), true);
			if (index > -1)
				item = mResponse.getData().getResult().get(index);
		}
		return item;
	}

	/**
	 * Returns the index of the first matching row, or -1 for a null list, a blank key or no match.
	 * Fuzzy mode uses a case-sensitive contains: key "A12" matches "XA123". Full mode needs a
	 * whole match ignoring case: "xa123" matches "XA123".
	 */
	private int searchList(String carNumber, List<HandoverQueryLoadtaskResponseV2.LoadOrderItem> list, boolean isFull) {
		if (list == null)
			return -1;
		if (StringUtils.isBlank(carNumber))
			return -1;
		synchronized (list) {
			HandoverQueryLoadtaskResponseV2.LoadOrderItem item;
			for (int i = 0, j = list.size(); i < j; i ++) {
				// Size is checked again on each pass, so a list that shrinks during the loop
				// cannot be read past its end.
				if (list.size() <= i)
					break;
				item = list.get(i);
				if (item == null)
					continue;
				// Load order code is tested before driver license for each row, and the earliest
				// row matching either one wins.
				if (!isFull
						&& !StringUtils.isBlank(item.getLoadOrderCode())
						&& item.getLoadOrderCode().contains(carNumber)) //进行模糊查询
					return i;
				else if (!isFull
						&& !StringUtils.isBlank(item.getDriverLicense())
						&& item.getDriverLicense().contains(carNumber)) //进行模糊查询
					return i;
				else if (isFull
						&& !StringUtils.isBlank(item.getLoadOrderCode())
						&& item.getLoadOrderCode().equalsIgnoreCase(carNumber))
					return i;
				else if (isFull
						&& !StringUtils.isBlank(item.getDriverLicense())
						&& item.getDriverLicense().equalsIgnoreCase(carNumber))
					return i;
			}
			return -1;
		}
	}
}

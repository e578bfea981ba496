/*
 * Shows the arrived vehicle load tasks as a paged list that grows as the user scrolls. Each page
 * is queried for the selected warehouse's shipper code with unseal status "200". Every page
 * response is kept in a list, and the adapter is rebuilt from all of them after each change. A
 * loading flag lets only one page request run at a time. Paging stops once a page comes back
 * shorter than the page size. Tapping a load order row opens its vehicle detail screen.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadedOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

import java.util.LinkedList;
import java.util.List;

public class HandoverArriveHistoryFragment extends ZFBBaseScanFragment {

	private View mVehicleParentView;
	private TextView mVehicleTitleView;
	private ImageView mVehicleImageView;
	private RecyclerView mRecyclerView;

	private HandoverLoadedOrderAdapter mRecyclerAdapter;

	/**
	 * Page number of the next request. It starts at 0 and is set to the answered page plus one
	 * after each success, so it does not move on failure.
	 */
	private int mPageIndex = 0;
	private int mPageSize = 10;
	/**
	 * Set when a page request is sent and cleared on success, warning or error. While it is set,
	 * requestLoadVehicle refuses to send another request.
	 */
	private boolean mIsLoadding = false;
	/**
	 * Every page response received, in arrival order. updateView re-adds the rows of all of them,
	 * and the last entry decides whether more pages exist.
	 */
	private List<HandoverQueryLoadtaskResponseV2> mResponseList = new LinkedList<HandoverQueryLoadtaskResponseV2>();

	public static final String KEY_LOADORDER = "key_loadorder";

	private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
			// Only load order rows open the detail screen; rows of any other type are ignored.
			if (sender.getItem(position) instanceof HandoverQueryLoadtaskResponseV2.LoadOrderItem) {
				Bundle bundle = new Bundle();
				bundle.putString("key_permissionfragment_permission", getPermission().getCode());
				bundle.putParcelable(KEY_LOADORDER, (HandoverQueryLoadtaskResponseV2.LoadOrderItem)sender.getItem(position));
				showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
			}
		}
	};

	private HandoverLoadedOrderAdapter.OnLoaddingListener mOnLoadingListener = new HandoverLoadedOrderAdapter.OnLoaddingListener() {
		@Override
		public void onLoad(HandoverLoadedOrderAdapter sender) {
			// Asks for the next page, then redraws. With mIsLoadding now set, the more row shows
			// as pending. If a request is already running or the last page was short, nothing is
			// sent and the redraw changes nothing.
			requestLoadVehicle(mPageIndex);
			updateView();
		}
	};

	private View.OnClickListener mOnHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permissionfragment_permission", getPermission().getCode());
			showFragment(HandoverDepartHistoryFragment.class, true, true, bundle);
		}
	};

	private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
		@Override
		public void onTextChanged(ScanEditText sender, String content) {

		}

		@Override
		public void onInputFinished(ScanEditText sender, String content) {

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

		// Search is off and the right title button is hidden, so this list only pages and opens
		// details.
		getMenuTitle().setSearchState(false);
		getMenuTitle().getTitleView().setText("");
		getMenuTitle().getRightView().setVisibility(View.GONE);
		getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);

		if (mRecyclerAdapter == null)
			mRecyclerAdapter = new HandoverLoadedOrderAdapter(getContext());

		mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
		mRecyclerView.setAdapter(mRecyclerAdapter);
	}

	private void updateTitle() {
		setTitleMessage("到达车辆");
	}

	@Override
	protected void registerView(View rootView, Bundle savedInstanceState) {
		super.registerView(rootView, savedInstanceState);

		getMenuTitle().getRightView().setOnClickListener(mOnHistoryListener);
		mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
		mRecyclerAdapter.setOnLoaddingListener(mOnLoadingListener);
	}

	@Override
	protected void loadData() {
		super.loadData();

		// The first load sends page 0, because mPageIndex starts at 0.
		requestLoadVehicle(mPageIndex);
	}

	@Override
	protected void refreshData() {
		super.refreshData();

		// No request is sent here. The list is redrawn from the cached pages, and the newest
		// response, or null before any page arrives, drives the success state and text.
		BaseMtopResponse response = null;
		if (mResponseList.size() > 0)
			response = mResponseList.get(mResponseList.size() - 1);
		updateView();
		setSuccessViewState(response);
		setSuccessText(response);
	}

	private void requestLoadVehicle(int pageIndex) {
		// Drops the call while a page is pending or after the final short page, so a page is never
		// fetched twice at once.
		if (mIsLoadding || isLoadedCompeleted())
			return;
		mIsLoadding = true;
		requestMtop(getLoadVehicleRequest(pageIndex));
	}

	private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest(int pageIndex) {
		HandoverQueryLoadtaskRequestV2 request = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
		request.setCurrentPage(pageIndex);
		request.setPageSize(mPageSize);
		// Asks for unseal status "200", where the arrive scan screen asks for "100". The stop
		// point is the selected warehouse's shipper code.
		request.setUnSealStatus("200");
		request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
		request.setDistCenterId(-1L);
		return request;
	}

	@Override
	public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object extraData) {
		super.onMtopSuccess(response, request, extraData);
		// If the view is gone, the response is dropped and the page index stays put. The flag is
		// still cleared below, so the same page can be asked for again.
		if (isValidView()) {
			updateTitle();

			if (response instanceof HandoverQueryLoadtaskResponseV2) {
				HandoverQueryLoadtaskResponseV2 result = (HandoverQueryLoadtaskResponseV2)response;
				mResponseList.add(result);
				updateView();
				setSuccessViewState(result);
				setSuccessText(result);
				mIsLoadding = false;
				// Taken from the request rather than counted: an answer to page 0 makes the next
				// request page 1.
				mPageIndex = (((HandoverQueryLoadtaskRequestV2)request).getCurrentPage() + 1);
			}
		}
		mIsLoadding = false;
	}

	private void updateView() {
		// Clears and re-adds every cached page, so the rows keep page order.
		mRecyclerAdapter.clear();

		HandoverQueryLoadtaskResponseV2 result = null;
		// result ends as the last list entry, even when that entry is null or empty, because it is
		// assigned before the skips.
		for (int i = 0, j = mResponseList.size(); i < j; i ++) {
			result = mResponseList.get(i);
			if (result == null)
				continue;
			if (result.getData().getResult().size() == 0)
				continue;
			mRecyclerAdapter.addItems(result.getData().getResult());
		}
		// Decides the more row from the last page. With page size 10, a last page of 10 rows shows
		// it, and a page of 4 hides it. While a request runs it is always shown.
		if (result == null) {
			mRecyclerAdapter.showMoreItem(0, false);
		} else if (mIsLoadding) {
			mRecyclerAdapter.showMoreItem(0, true);
		} else if (result != null && result.getData().getResult().size() == mPageSize) {
			mRecyclerAdapter.showMoreItem(0, true);
		} else if (result != null && result.getData().getResult().size() < mPageSize) {
			mRecyclerAdapter.showMoreItem(0, false);
		}
		mRecyclerAdapter.notifyDataSetChanged();
	}

	/**
	 * True once the newest page holds fewer than mPageSize rows, e.g. 7 of 10. If the final full
	 * page of 10 is followed by an empty page, that 0 < 10 ends paging. An empty cache means
	 * nothing has been fetched yet.
	 */
	protected boolean isLoadedCompeleted() {
		if (mResponseList.size() == 0)
			return false;
		HandoverQueryLoadtaskResponseV2 result = mResponseList.get(mResponseList.size() - 1);
		if (result != null && result.getData().getResult().size() < mPageSize)
			return true;
		return false;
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
		// Clearing the flag lets the next load request retry the same page, because mPageIndex did
		// not advance.
		mIsLoadding = false;
	}

	@Override
	protected void setErrorViewState(String errorCode, String errorMessage) {
		super.setErrorViewState(errorCode, errorMessage);
		mIsLoadding = false;
	}
}

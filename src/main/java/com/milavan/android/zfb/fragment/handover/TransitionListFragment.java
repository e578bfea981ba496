/*
 * Shows the pending handover task screen: a four-cell header grid of totals, a paged list of
 * handover batches below it, and a footer button that starts a scan flow. The header comes from
 * one task-summary request; the list is filled page by page from a batch request that is fired
 * again each time the user scrolls to the end. Tapping a batch sends a details request and opens a
 * detail screen. The permission read in onCreate decides the footer label, which scan screen
 * opens, and what is passed on to detail screens. Paging state, the batch list and the three
 * request subscriptions are shared between the request callbacks and the views.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.fragment.WaybillSearchDetailFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.BatchPackageRequest;
import com.milavan.android.zfb.mtop.request.HandoverDetailsRequest;
import com.milavan.android.zfb.mtop.request.TransitionTaskRequest;
import com.milavan.android.zfb.mtop.response.BatchPackageResponse;
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.mtop.response.TransitionTaskResponse;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.android.zfb.widget.TransitionListAdapter;
import com.milavan.android.zfb.widget.shortcut.ShortcutButton;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class TransitionListFragment extends PermissionFragment {
    private static final String TAG = "TransitionListFragment";

    private SimpleAdapter headerAdapter;
    private List<Map<String, Object>> headerList;
    private GridView headerGridView;
    /**
     * Header cell titles, kept in the same order as headerValues; updateHeaderWithData pairs them
     * by index.
     */
    private String[] headerTitleName = {"批次", "包裹", "重量（kg）", "体积（m3）"};
    /**
     * Header values shown until the task summary arrives; they are overwritten in place, so later
     * null data keeps the last values.
     */
    private Number[] headerValues = {0, 0, 0, 0};

    private XRecyclerView mRecyclerView;
    private TransitionListAdapter mAdapter;
    /**
     * Batches loaded so far. Each response appends to it, and it is the list handed to the
     * adapter.
     */
    private List<BatchPackageResponse.HandoverBatch> mListDatas;
    private ShortcutButton footerBtn;
    /**
     * Zero-based index of the next page to request. It is read when the request is built and
     * raised only after a response arrives, so the next load asks for the following page.
     */
    private int pageNumber = 0;
    private int pageSize = 20;

    private TransitionTaskResponse.Data headerData;
    /**
     * Turns false once a page comes back with fewer than pageSize items. After that, load-more
     * only shows the no-more state.
     */
    private boolean hasNextPage = true;
    /**
     * The subscriptions are static, so all instances of this class share them. A new request from
     * any instance cancels a pending one of the same kind.
     */
    private static Subscription mTransTaskSubscription;
    private static Subscription mBatchPackageSubscription;
    private static Subscription mSearchSubscription;

    private PermissionManager.Permission mPermission;

    @Override
    public Permission getPermission() {
        return mPermission;
    }

    /**
     * Turns on the options menu so onCreateOptionsMenu adds the search action.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_transition_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission must be in the arguments under "permission"; the footer, the scan choice
        // and getPermission all depend on it.
        mPermission = (PermissionManager.Permission) getArguments().getSerializable("permission");
    }

    @Override
    protected void initView(View v, @Nullable Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        initActionBar();
        initFooterButton();
        initMemberVar();
        initListView();
        updateHeaderWithData(headerData);
    }

    @Override
    protected void findView(View v, @Nullable Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        // The views are looked up through the activity's view hierarchy rather than through v.
        headerGridView = (GridView) getActivity().findViewById(R.id.trans_gview);
        mRecyclerView = (XRecyclerView) getActivity().findViewById(R.id.trans_list);
        footerBtn = (ShortcutButton) getActivity().findViewById(R.id.trans_list_footer_button);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Search opens SearchScanFragment with a copy of this fragment's arguments, so the
        // permission travels with it.
        if (R.id.action_search == item.getItemId()) {
            SearchScanFragment fragment = new SearchScanFragment();
            fragment.setArguments(new Bundle(getArguments()));
            showFragment(fragment);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Resets paging so a recreated view starts again from page 0 with an empty list.
     */
    private void initMemberVar() {
        mListDatas = new ArrayList<>();
        pageNumber = 0;
        hasNextPage = true;
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only load-more is used; pull-to-refresh is off, so onRefresh stays empty.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // For example, a first page of 20 keeps hasNextPage true and the next scroll
                // requests page 1. If that page holds 7 items, the next scroll only marks the list
                // as having no more.
                if (hasNextPage) {
                    requestBatchPackage();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mAdapter = new TransitionListAdapter(getActivity(), mListDatas);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position - 1 because the list has a header
                int index = position - 1;
                // Taps that map past the end of mListDatas are ignored. A valid tap looks up the
                // batch by its batch number through the details request.
                if (index < mListDatas.size()) {
                    BatchPackageResponse.HandoverBatch batch = mListDatas.get(index);
                    requestSearchResult(batch.getBpNo());
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });
        mRecyclerView.setAdapter(mAdapter);
        // Both requests start together. The list and the header each fill in independently when
        // their own response arrives.
        requestBatchPackage();
        requestTransTask();
    }


    /**
     * Writes each field of the summary into its header slot, then rebuilds the map list and a new
     * SimpleAdapter on every call. With null data the old values are shown again. Each map binds
     * "title" and "value" to the two text views of the item layout.
     */
    private void updateHeaderWithData(TransitionTaskResponse.Data data) {
        if (data != null) {
            // Index 0 gets the batch count, 1 the package count, 2 the weight and 3 the volume.
            for (int i = 0; i < headerTitleName.length; i++) {
                if (i == 0) {
                    headerValues[0] = data.getTotalBatchCount();
                } else if (i == 1) {
                    headerValues[1] = data.getTotalPkgCount();
                } else if (i == 2) {
                    headerValues[2] = data.getTotalWeight();
                } else {
                    headerValues[3] = data.getTotalVolume();
                }
            }
        }

        headerList = new ArrayList<>();
        for (int i = 0; i < headerTitleName.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", headerTitleName[i]);
            map.put("value", headerValues[i]);
            headerList.add(map);
        }
        String[] from = {"title", "value"};
        headerAdapter = new SimpleAdapter(getActivity(), headerList,
                R.layout.layout_trans_header_item, from, new int[]{R.id.trans_header_title, R.id.trans_header_value});
        headerGridView.setAdapter(headerAdapter);
    }

    private void initActionBar() {
        String title = "待交接任务";
        getActivity().setTitle(title);

        showCustomTitle(true, title);
        showBackButton(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // initView requests again when the view is recreated.
        unsubscribeBeforeRequest(mTransTaskSubscription);
        unsubscribeBeforeRequest(mBatchPackageSubscription);
        unsubscribeBeforeRequest(mSearchSubscription);
        super.onDestroyView();
    }

    /**
     * Picks the footer label from the permission. Any other permission returns early, leaving the
     * button without text or a click listener.
     */
    private void initFooterButton() {
        String footerBtnText = "";
        if (mPermission == Permission.PAGE_SUBTRANSITION) {
            footerBtnText = getString(R.string.handover_scan);
        } else if (mPermission == Permission.PAGE_SUBLOADCAR) {
            footerBtnText = getString(R.string.load_scan);
        } else if (mPermission == Permission.PAGE_TRUNK_SUBLOADCAR) {
            footerBtnText = getString(R.string.load_scan);
        } else if (mPermission == Permission.PAGE_SUBTRANSITIONLOADCAR) {
            footerBtnText = getString(R.string.handover_and_load_scan);
        } else {
            return;
        }
        footerBtn.setText(footerBtnText);
        footerBtn.setShortcutEnable(true);
        footerBtn.setFocusable(true);
        footerBtn.setFocusableInTouchMode(true);
        // The button takes focus when the view is built.
        footerBtn.requestFocus();
        footerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFootetClick();
            }
        });
    }

    /**
     * The trunk and plain handover permissions open their scan screen directly. The two load-car
     * permissions first open the vehicle chooser and attach a listener that opens the loading
     * screen once a vehicle is picked.
     */
    public void handleFootetClick() {

        Fragment fragment = null;
        if (mPermission == Permission.PAGE_SUBTRANSITION) {
            fragment = new HandoverScanFragment();
        } else if (mPermission == Permission.PAGE_TRUNK_SUBLOADCAR) {
            fragment = new TrunkHandoverScanFragment();
        } else if (mPermission == Permission.PAGE_SUBLOADCAR ||
                mPermission == Permission.PAGE_SUBTRANSITIONLOADCAR) {
            fragment = new VehicleChooseFragment();
            ((VehicleChooseFragment) fragment).setVehicleSelectedListener(
                    new VehicleChooseFragment.OnVehicleSelectedListener() {
                        @Override
                        public void onVehicleSeleted(VehicleListResponse.Vehicle vehicle) {
                            // A null vehicle is ignored. PAGE_SUBLOADCAR leads to
                            // LoadTruckFragment and PAGE_SUBTRANSITIONLOADCAR to
                            // HandoverAndLoadFragment, with the vehicle passed under the "vehicle"
                            // key.
                            if (vehicle != null) {
                                TransitionScanFragment fragment;
                                if (mPermission == Permission.PAGE_SUBLOADCAR) {
                                    fragment = new LoadTruckFragment();
                                } else {
                                    fragment = new HandoverAndLoadFragment();
                                }
                                Bundle args = new Bundle();
                                args.putSerializable("vehicle", vehicle);
                                fragment.setArguments(args);
                                showFragment(fragment);
                            }

                        }
                    });
        }

        showFragment(fragment);
    }

    /**
     * Replaces the trans_fragment container with slide animations and adds the change to the back
     * stack, so Back returns to this list. It does nothing once the fragment has no activity.
     */
    private void showFragment(Fragment fragment) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                R.anim.slide_right_in, R.anim.slide_right_out);
        // A newly created fragment has no tag yet, so getTag() gives null here and the back-stack
        // entry has no name.
        ft.replace(R.id.trans_fragment, fragment, fragment.getTag());
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }


    protected void requestTransTask() {
        // Cancels a summary request that is still pending, so only the latest response updates the
        // header.
        if (mTransTaskSubscription != null && !mTransTaskSubscription.isUnsubscribed()) {
            mTransTaskSubscription.unsubscribe();
        }

        mTransTaskSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryTransTaskRequest()),
                new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<TransitionTaskResponse>(TransitionTaskResponse.class) {
                    @Override
                    protected void onResult(TransitionTaskResponse response) {
                        final TransitionTaskResponse.Data data = response.getData();

                        headerData = data;
                        // The response can arrive after the view is gone. The data is still cached
                        // in headerData for the next initView.
                        if (null != headerGridView) {
                            updateHeaderWithData(headerData);
                        }
                    }
                });
    }

    /**
     * When no distribution center is selected, -1 is sent as the rdcId. The warehouse code and
     * category always come from the selected warehouse.
     */
    private static TransitionTaskRequest getQueryTransTaskRequest() {
        TransitionTaskRequest request = new TransitionTaskRequest();

        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());

        return request;
    }


    protected void requestBatchPackage() {
        // Cancels a pending page load, so overlapping scroll triggers keep only the newest
        // request.
        if (mBatchPackageSubscription != null && !mBatchPackageSubscription.isUnsubscribed()) {
            mBatchPackageSubscription.unsubscribe();
        }

        mBatchPackageSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBatchPackageRequest()),
                new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<BatchPackageResponse>(BatchPackageResponse.class) {
                    @Override
                    protected void onResult(BatchPackageResponse response) {

                        pageNumber++;
                        final BatchPackageResponse.Data data = response.getData();

                        List<BatchPackageResponse.HandoverBatch> getList = data.getBatchWaitingHandoverList();

                        // A short page ends paging. If the total is an exact multiple of 20, one
                        // more request returning zero items is needed before hasNextPage turns
                        // false.
                        if (getList.size() < pageSize) {
                            hasNextPage = false;
                        }
                        mListDatas.addAll(getList);
                        if (null != mRecyclerView) {
                            // Ends the loading indicator so the next scroll to the end can trigger
                            // onLoadMore again.
                            mRecyclerView.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    private BatchPackageRequest getBatchPackageRequest() {
        BatchPackageRequest request = new BatchPackageRequest();
        if (LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setSession(LoginManager.getSession());
        // The page index sent is the current pageNumber, which starts at 0.
        request.setPageIndex(pageNumber);
        request.setPageSize(pageSize);
        request.setSession(LoginManager.getSession());
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());

        return request;
    }


    private void requestSearchResult(String content) {

        unsubscribeBeforeRequest(mSearchSubscription);

        mSearchSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSearchRequest(content)),
                mMtopTransformer,
                new MtopMgr.MtopSubscriber<HandoverDetailsResponse>(HandoverDetailsResponse.class) {
                    @Override
                    protected void onResult(HandoverDetailsResponse response) {
                        // Responses without data are dropped here, so the null branch in
                        // handleQueryData is reached only by a direct call.
                        if (null != response && null != response.getData()) {
                            final HandoverDetailsResponse.Data data = response.getData();
                            handleQueryData(data);

                        }
                    }
                });
    }

    private void handleQueryData(final HandoverDetailsResponse.Data data) {
        if (data == null) {
            showToast("抱歉，发生了未知错误");
        } else {
            MFragment fragment;
            // A bizType of 30 opens the waybill detail screen; any other value opens the handover
            // detail screen. Both get the same bundle.
            if (data.getBizType() == 30) {
                fragment = new WaybillSearchDetailFragment();
            } else {
                fragment = new HandoverDetailFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("permission", mPermission);

            // The detail screen reads the whole response data from "DetailsResult", along with the
            // "type" value and the permission.
            bundle.putSerializable("DetailsResult", data);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    /**
     * Sends the batch number as the scan code, with the same session, distribution center and
     * warehouse fields as the other requests.
     */
    private HandoverDetailsRequest getSearchRequest(String scanCode) {

        HandoverDetailsRequest request = new HandoverDetailsRequest();

        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }

        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }
}

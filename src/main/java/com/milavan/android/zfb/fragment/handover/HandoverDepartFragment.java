/*
 * Shows the details of one handover batch and lets the user confirm its departure. makeFragment
 * stores the batch data in the arguments bundle, onCreate reads it into searchData, and
 * onSaveInstanceState writes it back under the same key. findView binds the header views and the
 * finish button. initView then sets up the toolbar and fills in the header counts and the list of
 * package numbers still waiting. Tapping the finish button builds a depart request from the
 * logged-in session, the selected distribution center and warehouse, and the batch number. On a
 * successful reply it plays the success feedback and calls fragmentBackStack(2).
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDepartHandoverRequest;
import com.milavan.android.zfb.mtop.response.DoDepartHandoverResponse;
import com.milavan.android.zfb.mtop.response.GetCheckPkgResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import rx.Subscription;

public class HandoverDepartFragment extends PermissionFragment {

    /**
     * Bundle key shared by makeFragment, onCreate and onSaveInstanceState, so all three must use
     * the same string.
     */
    private static final String KEY_DATA = "key_DetailsResult";
    @Nullable
    private XRecyclerView mRecyclerView;
    private CommonAdapter<String> mAdapter;
    /**
     * Batch data taken from the arguments; fillViewData and doDepartHandoverData read it with no
     * null check, so the fragment relies on being created through makeFragment.
     */
    private GetCheckPkgResponse.Data searchData;
    private TextView batchCodeTV;
    private TextView batchDepartedTV;
    private TextView batchWaitDepartTV;
    private TextView finishDepartTV;

    /**
     * Handle of the latest depart request, passed to unsubscribeBeforeRequest before each new
     * request is built.
     */
    private Subscription mSubscription;

    public HandoverDepartFragment() {
    }

    /**
     * The data travels as a Parcelable because onCreate reads it back with getParcelable under
     * KEY_DATA.
     */
    public static HandoverDepartFragment makeFragment(GetCheckPkgResponse.Data data) {
        HandoverDepartFragment fragment = new HandoverDepartFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_TRANSITION;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public no-argument constructor
        // alone; searchData then stays null.
        Bundle args = getArguments();
        if (args != null) {
            searchData = args.getParcelable(KEY_DATA);
        }
        if (savedInstanceState != null) {
            savedInstanceState.getParcelable(KEY_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the batch back under KEY_DATA so the saved state holds the same data the arguments
        // carried.
        outState.putParcelable(KEY_DATA, searchData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_handover_depart_detail, container, false);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View root,Bundle savedInstanceState) {

        // initView fills these views, so this binding has to happen before the view data is
        // filled.
        mRecyclerView = (XRecyclerView) root.findViewById(R.id.search_result_list);
        batchCodeTV = (TextView) root.findViewById(R.id.zfb_handover_depart_batch_no_value);
        batchDepartedTV = (TextView) root.findViewById(R.id.zfb_handover_depart_batch_no_departed);
        batchWaitDepartTV = (TextView) root.findViewById(R.id.zfb_handover_depart_batch_wait_departed);
        finishDepartTV = (TextView) root.findViewById(R.id.zfb_handover_depart);

        // Each tap sends a new depart request, and the previous subscription is handed to
        // unsubscribeBeforeRequest first.
        finishDepartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandoverDepartFragment.this.doDepartHandoverData();
            }
        });
    }

    private void initActionBar() {
        String title = "批次号详情";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);

        // Casts the host to TransitionActivity to reach its toolbar, so the fragment must be
        // hosted by that activity.
        Toolbar toolbar = ((TransitionActivity) getActivity()).getToolbar();
        toolbar.setBackgroundColor(getColor(R.color.colorPrimary));

    }

    private void fillViewData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Refresh and load-more are turned off because the list shows a fixed set of numbers taken
        // from searchData.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), 1));

        batchCodeTV.setText(CodeFormatUtils.formatString(searchData.batchNo));
        // Each count is substituted into a formatted string resource; for example, a checkPgkCount
        // of 3 becomes the argument of the departed label.
        batchDepartedTV.setText(getString(R.string.appzfb_handover_dapartd, searchData.checkPgkCount));
        batchWaitDepartTV.setText(getString(R.string.appzfb_handover_wait_depart,
            searchData.noCheckPgkCount));

        // Rows come from noCheckPgkNoList, the package numbers not yet checked, each shown through
        // SearchResultAdapter.
        mAdapter = new SearchResultAdapter(getActivity(),
                R.layout.layout_search_result_list_item,
                searchData.noCheckPgkNoList);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void doDepartHandoverData() {
        unsubscribeBeforeRequest(mSubscription);

        DoDepartHandoverRequest mtopRequest = new DoDepartHandoverRequest();
        mtopRequest.setSession(LoginManager.getSession());

        // With no distribution center selected, rdcId is sent as -1; otherwise it carries the
        // selected center's id, such as 42.
        if (LoginManager.getSelectDistCenter() == null) {
            mtopRequest.rdcId = -1L;
        } else {
            mtopRequest.rdcId = LoginManager.getSelectDistCenter().getId();
        }

        // Unlike the distribution center, the warehouse gets no null check here, so a warehouse
        // must already be selected when the button is tapped.
        mtopRequest.warehouseRdcCode = LoginManager.getSelectWareHouse().getShipperOutCode();
        mtopRequest.category = LoginManager.getSelectWareHouse().getCategory();

        mtopRequest.bpNo = searchData.batchNo;

        mSubscription = MtopMgr
                .requestMtop(new MtopMgr.OnMtopSubscribe(mtopRequest), mMtopTransformer,
                    new MtopMgr.MtopSubscriber<DoDepartHandoverResponse>(
                        DoDepartHandoverResponse.class) {
                        @Override
                        protected void onResult(DoDepartHandoverResponse entity) {
                            // Only a non-null reply whose data reports success leads to feedback
                            // and navigation; any other reply leaves the page as it is.
                            if (entity != null && entity.getData() != null
                                && entity.getData().success) {
                                playSuccess();
                                fragmentBackStack(2);
                            }

                        }
                    });
    }

    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, String item,  int position) {
            // Each row shows a fixed label followed by the number as formatted by CodeFormatUtils.
            holder.setText(R.id.search_result_list_item_textview,
                    "运单号  " + CodeFormatUtils.formatString(item));
        }
    }
}

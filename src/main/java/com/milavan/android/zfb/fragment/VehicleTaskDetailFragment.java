/*
 * Shows the details of one departure task. The task comes from the fragment arguments, and its
 * load order code keys a VehicleTaskDetailRequest. When the response arrives, the header views get
 * the driver license and totals, and the other fields become labelled text lines in a
 * RecyclerView. initView runs its steps in a fixed order: arguments first, because the request
 * reads mTask, and list setup before the request, because handleRequestData notifies
 * simpleAdapter. mListData is the one list that both the fragment and the adapter hold.
 * getPermission reports PAGE_SUBSENDCAR for this page.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.VehicleTaskDetailRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.VehicleTaskDetailResponse;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.middleware.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class VehicleTaskDetailFragment extends PermissionFragment {
    TextView licenceTextView;
    TextView packageCountTextView;
    TextView weightTextView;
    TextView volumeTextView;

    private RecyclerView mRecyclerView;
    private List<String> mListData;
    private TaskDetailSimpleAdapter simpleAdapter;

    DepartTaskResponse.DepartTask mTask;

    /**
     * Kept so the next requestTaskDetailData can cancel a request that is still pending before
     * starting another.
     */
    private Subscription mTaskDetailSubscription;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initView, so the adapter and handleRequestData share one instance.
        // It is only cleared, never replaced, later on.
        mListData = new ArrayList<>();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The order matters: initArgs sets mTask, which getTaskDetailRequest reads, and initViews
        // creates simpleAdapter, which handleRequestData notifies.
        initArgs();
        initActionBar();
        initViews();
        requestTaskDetailData();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        // Unlike the header views, the list is looked up through the activity, so it must be in
        // the activity's view hierarchy when findView runs.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.task_detail_list);

        licenceTextView = (TextView) view.findViewById(R.id.task_detail_licence);
        packageCountTextView = (TextView) view.findViewById(R.id.task_detail_header_pkg_count_textview);
        weightTextView = (TextView) view.findViewById(R.id.task_detail_header_weight_textview);
        volumeTextView = (TextView) view.findViewById(R.id.task_detail_header_volume_textview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.layout_vehicle_task_detail, container, false);
        return view;
    }

    private void initArgs() {
        Bundle args = getArguments();
        if (null != args) {
            // Callers must supply a DepartTask under the key "DepartTask", because
            // getTaskDetailRequest reads mTask.getLoadOrderCode().
            mTask = (DepartTaskResponse.DepartTask) args.getSerializable("DepartTask");
        }
    }

    private void initActionBar() {
        String title = "任务详情";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }

    private void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // orientation 1: vertical list
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        simpleAdapter = new TaskDetailSimpleAdapter(getActivity(), mListData);
        mRecyclerView.setAdapter(simpleAdapter);
    }

    /**
     * Fills the header and appends one line per non-empty field. shipTime is checked only for
     * null. mListData is cleared before the lines are appended.
     */
    private void handleRequestData(VehicleTaskDetailResponse.Data data) {
        mListData.clear();
        licenceTextView.setText(data.getDriverLicense());
        // Appending "" turns the totals into text. Passing an int to setText would make TextView
        // treat it as a resource id: a package sum of 12 must display "12".
        packageCountTextView.setText(data.getPackageSum() + "");
        volumeTextView.setText(data.getVolumeSum() + "");
        weightTextView.setText(data.getWeightSum() + "");
        if (!StringUtils.isEmpty(data.getShipperCodeTxt())) {
            mListData.add("发货方：" + data.getShipperCodeTxt());
        }
        if (!StringUtils.isEmpty(data.getDriverName())) {
            mListData.add("司机：" + data.getDriverName());
        }
        if (!StringUtils.isEmpty(data.getDriverPhone())) {
            mListData.add("电话：" + data.getDriverPhone());
        }
        if (null != data.getShipTime()) {
            mListData.add("实际发车时间：" + data.getShipTime());
        }
        if (!StringUtils.isEmpty(data.getLoadOrderCode())) {
            mListData.add("装车单号：" + data.getLoadOrderCode());
        }
        if (!StringUtils.isEmpty(data.getSealOrder())) {
            mListData.add("封铅号：" + data.getSealOrder());
        }
        // Called once after all lines are rebuilt, so the list redraws with the new contents.
        simpleAdapter.notifyDataSetChanged();
    }

    private void requestTaskDetailData() {
        unsubscribeBeforeRequest(mTaskDetailSubscription);
        mTaskDetailSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getTaskDetailRequest()),
                mMtopTransformer, new MtopMgr.MtopSubscriber<VehicleTaskDetailResponse>(VehicleTaskDetailResponse.class) {

                    @Override
                    protected void onResult(VehicleTaskDetailResponse response) {
                        // A null response or null data leaves the header and the previous lines
                        // unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        VehicleTaskDetailResponse.Data data = response.getData();
                        handleRequestData(data);
                    }
                });
    }

    /**
     * Builds the request from the login session, the task's load order code, and the selected
     * warehouse's shipper code. The permission code and a dis-site id of -1 are fixed values.
     */
    private VehicleTaskDetailRequest getTaskDetailRequest() {
        VehicleTaskDetailRequest request = new VehicleTaskDetailRequest();
        request.setSession(LoginManager.getSession());
        request.setPermissionCode("transRfScheduleList");
        request.setLoadOrderCode(mTask.getLoadOrderCode());
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setDisSiteId(-1L);
        return request;
    }

    /**
     * Registers a single delegate, so every string is rendered with the same item layout.
     */
    private class TaskDetailSimpleAdapter extends MultiItemTypeAdapter<String> {
        public TaskDetailSimpleAdapter(Context context, List<String> datas) {
            super(context, datas);
            addItemViewDelegate(new TaskDetailSimpleItemViewDelegate());
        }
    }

    private class TaskDetailSimpleItemViewDelegate implements ItemViewDelegate<String> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_task_detail_item;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            // Matches every item, so this one delegate handles every position.
            return true;
        }

        @Override
        public void convert(RCViewHolder holder, String item, int position) {
            holder.setText(R.id.task_detail_list_item_textview, item);
        }
    }
}

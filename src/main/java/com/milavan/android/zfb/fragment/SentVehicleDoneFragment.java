/*
 * Lists departure tasks with status "300" for the selected warehouse's shipper. initView calls
 * initListView, which binds an empty list to the adapter and then starts the request; the response
 * appends its tasks to that same list and tells the adapter to redraw. It relies on findView
 * having set mRecyclerView before initView runs. mSendDoneSubscription keeps the one outstanding
 * request so a new call can cancel it.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DepartTaskRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.android.zfb.widget.SendDoneTruckAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SentVehicleDoneFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    SendDoneTruckAdapter mAdapter;
    private List<DepartTaskResponse.DepartTask> mListDatas;
    private Subscription mSendDoneSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns on the options menu for this fragment before the list layout is inflated.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.layout_send_done_list, container, false);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        initListView();
    }

    @Override
    protected void findView(View parent, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.send_done_list);
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 10, null));
        // The same list object is handed to the adapter and later appended to in onResult, which
        // is why a single notifyDataSetChanged is enough to show the new rows.
        mListDatas = new ArrayList<DepartTaskResponse.DepartTask>();
        mAdapter = new SendDoneTruckAdapter(getActivity(), mListDatas);
        mRecyclerView.setAdapter(mAdapter);

        // The first load is started only once the adapter is attached, so the response always has
        // a list and adapter to write into.
        requestSendDoneTask();
    }

    /**
     * 请求状态为 300 的发车任务列表
     */
    protected void requestSendDoneTask() {
        // An unfinished earlier request is unsubscribed so only one response can append to the
        // list.
        if (mSendDoneSubscription != null && !mSendDoneSubscription.isUnsubscribed()) {
            mSendDoneSubscription.unsubscribe();
        }

        mSendDoneSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getWaitingSendRequest())
                , new MtopMgr.MtopTransformer()
                , new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {

                    @Override
                    protected void onResult(DepartTaskResponse response) {
                        // The response itself is used without a null check; if its data or result
                        // list is null, the list stays as it is.
                        DepartTaskResponse.Data data = response.getData();
                        if (data == null || data.getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> getList = data.getResult();
                        // Rows are appended, not replaced, so calling requestSendDoneTask again
                        // adds the new results after any rows already shown.
                        mListDatas.addAll(getList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private DepartTaskRequest getWaitingSendRequest() {
        DepartTaskRequest request = new DepartTaskRequest();
        request.setSession(LoginManager.getSession());
        // The site id is sent as the long -1, and the status filter is the string "300" to match
        // the task status requested.
        request.setDisSiteId((long) -1);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setStatus("300");

        return request;
    }


}

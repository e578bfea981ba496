/*
 * Shows a list of depart tasks that is fetched once when the fragment is created, under the
 * PAGE_SUBTRANSUNLOCK permission. onCreate creates mListDatas and starts the request; initListView
 * later builds SendDoneTruckAdapter on that same list. The request's result is appended to the
 * list, and the adapter is then told that its data changed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class UnlockDoneFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    SendDoneTruckAdapter mAdapter;
    private List<DepartTaskResponse.DepartTask> mListDatas;
    private Subscription mSendDoneSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registers this fragment for options-menu callbacks before its layout is inflated.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.layout_send_done_list, container, false);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSUNLOCK;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListDatas = new ArrayList<>();
        // The request starts in onCreate, before any view exists; its result goes into mListDatas,
        // which the adapter shares.
        requestUnlockDoneTask();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initListView();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.send_done_list);
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), 1, 10,
                        null));
        // The adapter gets the same list that onResult appends to, so notifyDataSetChanged is
        // enough to show new tasks.
        mAdapter = new SendDoneTruckAdapter(getActivity(), mListDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void requestUnlockDoneTask() {
        // A previous request that is still subscribed is cancelled before the new one replaces it.
        if (mSendDoneSubscription != null && !mSendDoneSubscription.isUnsubscribed()) {
            mSendDoneSubscription.unsubscribe();
        }
        mSendDoneSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getUnlockDoneRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DepartTaskResponse>(
                        DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse response) {
                        DepartTaskResponse.Data data = response.getData();
                        // A reply that has no data or no result list leaves the list and the
                        // adapter unchanged.
                        if (data == null || data.getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> list = data.getResult();

                        // New tasks are added after any already in the list; nothing is cleared
                        // first.
                        mListDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private DepartTaskRequest getUnlockDoneRequest() {
        DepartTaskRequest request = new DepartTaskRequest();
        // Sends the current login session and the shipper code of the selected warehouse, together
        // with fixed site, permission and status values.
        request.setSession(LoginManager.getSession());
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setStatus("400");
        return request;
    }
}

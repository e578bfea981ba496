/*
 * Lists depart tasks fetched from the server, lets the user select one, and then offers two
 * actions for it from a bottom bar. Selecting a row sets selectedTask, the state both actions
 * share, and shows the bar. The exception report button opens UnusualReportFragment, and the
 * reason picked there is posted with the selected task's driver license, driver account and load
 * order code. The seal scan button opens UnlockScanFragment with the selected task passed under
 * "DepartTask". Both screens replace the same container and are added to the back stack.
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.UnusualReportFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DepartTaskRequest;
import com.milavan.android.zfb.mtop.request.DoUnusualReportRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.DoUnusualReportResponse;
import com.milavan.android.zfb.mtop.response.UnusualListResponse;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class WaitingUnlockFragment extends PermissionFragment {

    private static final String TAG = "WaitingUnlockFragment";
    /**
     * Created in initView before initListView, because the adapter is built over this same list
     * and the request callback appends to it.
     */
    private List<DepartTaskResponse.DepartTask> mListDatas;
    private Subscription mWaitingUnlockdSubscription;
    private RecyclerView mRecyclerView;

    WaitUnlockListAdapter mAdapter;
    /**
     * At most one task is selected at a time. Its selected flag drives the radio image drawn in
     * its row.
     */
    private DepartTaskResponse.DepartTask selectedTask;
    LinearLayout bottomLayout;
    Button exceptionReportBtn;
    Button scanSealBtn;
    private Subscription mReportSubscription;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSUNLOCK;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.layout_waiting_unlock_list, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mListDatas = new ArrayList<>();
        // Views come from findView, so it must run before these calls. The buttons are wired
        // before any data arrives, and handleSelectedTask is the only code here that shows the
        // bar.
        initListView();
        initBottomView();
        requestWaitingUnlockTask();

    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.waiting_unlock_list);
        bottomLayout = (LinearLayout) view.findViewById(R.id.waiting_bottom_view);
        exceptionReportBtn = (Button) view.findViewById(R.id.waiting_bottom_btn_exception_report);
        scanSealBtn = (Button) view.findViewById(R.id.waiting_bottom_btn_scan_seal);
    }

    private void initBottomView() {
        exceptionReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UnusualReportFragment fragment = new UnusualReportFragment();
                // The callback runs inside the report screen's flow but uses this fragment's
                // selectedTask when building the request.
                fragment.setUnusualSelectedListener(new UnusualReportFragment.OnUnusualSelectedListener() {
                    @Override
                    public void onUnusualSeleted(UnusualListResponse.Reason reason) {
                        // A null reason sends no report.
                        if (reason != null) {
                            Log.d(TAG, "onUnusualSeleted: reason = " + reason.getReasonText());
                            requestDoUnusualReport(reason);
                        }
                    }
                });
                showFragment(fragment);

            }
        });

        scanSealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnlockScanFragment fragment = new UnlockScanFragment();
                Bundle bundle = new Bundle();
                // Passed under the key "DepartTask", so the receiving fragment has to read that
                // same key.
                bundle.putSerializable("DepartTask", selectedTask);
                fragment.setArguments(bundle);
                showFragment(fragment);

            }
        });
    }

    private void requestDoUnusualReport(UnusualListResponse.Reason reason) {
        // Cancels any report still running, so only the latest reason is submitted.
        if (null != mReportSubscription && !mReportSubscription.isUnsubscribed()) {
            mReportSubscription.unsubscribe();
        }
        mReportSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReportRequest(reason)),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DoUnusualReportResponse>(DoUnusualReportResponse.class) {
                    @Override
                    protected void onResult(DoUnusualReportResponse response) {

                        response.getData();
                        // The result only produces a toast; the task list is not reloaded.
                        showToast("异常上报成功");
                    }

                });
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first pair of animations plays for this transaction, and the second pair plays when
        // the back stack pops it.
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                R.anim.slide_right_in, R.anim.slide_right_out);
        // Replaces whatever is in R.id.trans_fragment. Adding the transaction to the back stack
        // lets the back key return to this list.
        ft.replace(R.id.trans_fragment, fragment, null);
        ft.addToBackStack("");
        ft.commit();
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 10, null));
        mAdapter = new WaitUnlockListAdapter(getActivity(), mListDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears the old flag first, so at most one task shows as selected.
                if (selectedTask != null) {
                    selectedTask.setSelected(false);
                }
                // Ignores positions outside zero to size minus one; for example, with three tasks
                // only positions 0 to 2 select anything.
                if (mListDatas != null && mListDatas.size() >= 1 && mListDatas.size() > position && position >= 0) {

                    selectedTask = mListDatas.get(position);
                    selectedTask.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                    handleSelectedTask();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Registers one delegate whose isForViewType accepts every item, so all rows use the same
     * layout.
     */
    private class WaitUnlockListAdapter extends MultiItemTypeAdapter<DepartTaskResponse.DepartTask> {
        public WaitUnlockListAdapter(Context context, List<DepartTaskResponse.DepartTask> datas) {
            super(context, datas);
            addItemViewDelegate(new WaitUnlockItemViewDelegate());
        }
    }

    private void handleSelectedTask() {
        showBottomButton(true);
    }

    private void showBottomButton(boolean show) {
        bottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private class WaitUnlockItemViewDelegate implements ItemViewDelegate<DepartTaskResponse.DepartTask> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_waiting_send_list_item;
        }

        @Override
        public boolean isForViewType(DepartTaskResponse.DepartTask item, int position) {
            return true;
        }

        @Override
        public void convert(RCViewHolder holder, DepartTaskResponse.DepartTask task, int position) {
            // Shows the driver license and the seal code with a fixed text prefix. The radio image
            // reflects the selected flag that onItemClick maintains.
            holder.setText(R.id.waiting_send_item_licence, task.getDriverLicense());
            holder.setText(R.id.waiting_send_item_load_number ,"封铅号" + task.getSealCode());
            if (task.isSelected()) {
                holder.setImageResource(R.id.waiting_radio_image,
                        R.drawable.ico_radio_seleted);
            } else {
                holder.setImageResource(R.id.waiting_radio_image,
                        R.drawable.ico_radio_normal);
            }
        }
    }

    /**
     * 请求运单数据
     *
     */
    protected void requestWaitingUnlockTask() {
        // Cancels any list request still running before starting a new one.
        if (null != mWaitingUnlockdSubscription && !mWaitingUnlockdSubscription.isUnsubscribed()) {
            mWaitingUnlockdSubscription.unsubscribe();
        }
        mWaitingUnlockdSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getWaitingUnlockRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse response) {

                        DepartTaskResponse.Data data = response.getData();
                        // A missing data block or a missing result list leaves the list unchanged.
                        if (data == null || data.getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> departTasks = data.getResult();
                        // Appends the result to the shared list and redraws the list.
                        mListDatas.addAll(departTasks);
                        mAdapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * Queries by session and the selected warehouse's shipper code, with fixed permission code,
     * site id and status values. The selected warehouse is dereferenced, so it must be non-null.
     */
    private DepartTaskRequest getWaitingUnlockRequest() {
        DepartTaskRequest loginRequest = new DepartTaskRequest();
        loginRequest.setSession(LoginManager.getSession());
        loginRequest.setDisSiteId((long) -1);
        loginRequest.setPermissionCode("transRfScheduleList");
        loginRequest.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        loginRequest.setStatus("300");
        return loginRequest;
    }

    /**
     * Combines the chosen reason's code and text with fields read from selectedTask, so a task
     * must have been selected before a report is built.
     */
    private DoUnusualReportRequest getReportRequest(UnusualListResponse.Reason reason) {
        DoUnusualReportRequest loginRequest = new DoUnusualReportRequest();
        loginRequest.setSession(LoginManager.getSession());
        loginRequest.setPermissionCode("transRfScheduleList");
        loginRequest.setExceptionCauseCode(reason.getCode());
        loginRequest.setExceptionCauseText(reason.getReasonText());
        loginRequest.setLicense(selectedTask.getDriverLicense());   //车牌号
        loginRequest.setDriverId(selectedTask.getDriverAccount());
        loginRequest.setLoadOrderCode(selectedTask.getLoadOrderCode());
        loginRequest.setLng(0.0);   //用户定位
        loginRequest.setLat(0.0);         //用户定位
        return loginRequest;
    }


}

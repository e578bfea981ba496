/*
 * Lists the depart tasks waiting for a vehicle to be sent, lets the user filter and jump to one by
 * typing part of a plate or load-order code, and passes the chosen task on to the next page.
 * initView builds the list and bottom button, fires a single MtopMgr request whose results are
 * appended to mListDatas, then wires the search box; it relies on the view fields that findView
 * fills. mListDatas is shared by the adapter, the search and both click handlers, so adapter
 * positions index straight into it. Tapping a row makes it the one selected task and shows the
 * bottom button, which opens SealScanFragment with it, while the row's arrow opens
 * VehicleTaskDetailFragment for that row instead.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DepartTaskRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.android.zfb.widget.WaitingSendTruckAdapter;
import com.milavan.android.zfb.widget.shortcut.ShortcutButton;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class WaitingSendVehicleFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    WaitingSendTruckAdapter mAdapter;

    /**
     * Backing list handed to the adapter by reference; results are added in place, so this
     * reference must not be replaced after initListView.
     */
    private List<DepartTaskResponse.DepartTask> mListDatas;
    /**
     * Kept so that a repeated request can cancel one still pending.
     */
    private Subscription mWaitingSendSubscription;

    private ShortcutButton bottomButton;
    /**
     * Null until the first row tap; if the bottom button is clicked before that, a null task is
     * put in the bundle.
     */
    private DepartTaskResponse.DepartTask selectedTask;
    private EditText mSearchEditText;
    private View mSearchClearView;

    private static final String TAG = "WaitingSendVehicleFragm";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.layout_waiting_send_list, container, false);
        return view;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // Reported to PermissionFragment as the permission this page requires.
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    protected void initView(View viewRoot, Bundle savedInstanceState) {
        super.initView(viewRoot, savedInstanceState);
        // Created before initListView because the adapter is built on this same list object.
        mListDatas = new ArrayList<>();

        initListView();
        initBottomView();

        requestWaitingSendVehicle();

        mSearchEditText.addTextChangedListener(mOnTextWatcher);
        mSearchClearView.setOnClickListener(mOnClearInputClickListner);

    }

    private TextWatcher mOnTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s, then normalizes the text with CodeFormatUtils before
            // matching.
            String key = CodeFormatUtils.cleanString(mSearchEditText.getText().toString());
            // Both branches search; a blank key only hides the clear button, and because
            // searchList returns -1 for blank keys no scroll happens, though the adapter still
            // receives the key.
            if (StringUtils.isBlank(key)) {
                mSearchClearView.setVisibility(View.GONE);
                searchCarNumber(key);
            } else {
                mSearchClearView.setVisibility(View.VISIBLE);
                searchCarNumber(key);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener mOnClearInputClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //清空输入框
            mSearchEditText.setText("");
        }
    };

    /**
     * Hands the key to the adapter, finds the first matching row in mListDatas, and scrolls that
     * row to the top when the index is within the adapter's item count; either way the adapter is
     * refreshed. Example: plates ["A123", "B456"] and key "45" give index 1, so row 1 is scrolled
     * to offset 0.
     */
    private void searchCarNumber(String carnumber){
        if(mAdapter != null){
            //进行筛选操作
            mAdapter.searchKey(carnumber);
            int index = searchList(carnumber, mListDatas);
            LogUtil.d("search index:" + index);
            if (index > -1 && index < mAdapter.getItemCount()) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                mAdapter.notifyDataSetChanged();
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据key查找车牌号,或者根据key查找装车单号
     */
    private int searchList(String key, List<DepartTaskResponse.DepartTask> list) {
        // Returns the index of the first task whose driver license or load-order code contains
        // key, checking the license first within each item; -1 for a null list, a blank key or no
        // match. Example: key "77" against items [license "X1"/order "L770", license "Y77"]
        // returns 0, because item 0's order code matches before item 1 is reached.
        int index = -1;
        if (list == null) {
            return -1;
        }
        if (StringUtils.isBlank(key)) {
            return -1;
        }
        // Locks on the list object itself, so other code locking on it cannot change it mid-scan.
        synchronized (list) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Re-checks the live size on each pass, so a list shorter than the starting size
                // skips the tail instead of throwing.
                if (list.size() > i) {
                    DepartTaskResponse.DepartTask item = list.get(i);
                    if (item != null) {
                        if (!StringUtils.isBlank(item.getDriverLicense())) {
                            if (item.getDriverLicense().contains(key)) {
                                index = i;
                                break;
                            }
                        }

                        if (!StringUtils.isBlank(item.getLoadOrderCode())) {
                            if (item.getLoadOrderCode().contains(key)) {
                                index = i;
                                break;
                            }
                        }

                    }

                }
            }
        }
        return index;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.waiting_send_list);
        bottomButton = (ShortcutButton) contentView.findViewById(R.id.waiting_bottom_btn);

        // Focusable in touch mode so that requestFocus in showBottomButton can move focus onto the
        // button even in touch mode.
        bottomButton.setShortcutEnable(true);

        bottomButton.setFocusable(true);
        bottomButton.setFocusableInTouchMode(true);


        mSearchEditText = (EditText) contentView.findViewById(R.id.waiting_send_search);
        mSearchClearView = contentView.findViewById(R.id.waiting_send_search_clear);

    }

    private void initBottomView() {
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently selected task to the seal-scan page under the key
                // "DepartTask".
                SealScanFragment sealScanFragment = new SealScanFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DepartTask", selectedTask);
                sealScanFragment.setArguments(bundle);
                showFragment(sealScanFragment);
            }
        });
    }

    /**
     * Replaces the trans_fragment container with slide animations for enter, exit and back, and
     * adds it to the back stack so Back returns to this list.
     */
    private void showFragment(Fragment contentFragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        transaction.replace(R.id.trans_fragment, contentFragment, null);
        transaction.addToBackStack("");
        transaction.commit();
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), 1,
                10, null));
        // Adapter shares mListDatas, so its positions are indices into that list.
        mAdapter = new WaitingSendTruckAdapter(getActivity(), mListDatas);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears the previous task's flag first so at most one task is marked selected.
                if(selectedTask != null){
                    selectedTask.setSelected(false);
                }
                // Position is used directly as an index into mListDatas.
                selectedTask = mListDatas.get(position);
                selectedTask.setSelected(true);
                mAdapter.notifyDataSetChanged();
                handleSelectedTask();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        mAdapter.setItemRightArrowClickListener(new WaitingSendTruckAdapter.OnItemRightArrowClickListener() {
            @Override
            public void onItemRightArrowClick(View view, RecyclerView.ViewHolder holder, int position) {
                Log.d(TAG, "onItemRightArrowClick: ");
                // The arrow opens the detail page for its row without changing the selection.
                DepartTaskResponse.DepartTask departTask = mListDatas.get(position);
                if (departTask != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DepartTask", departTask);
                    VehicleTaskDetailFragment vehicleTaskDetailFragment = new VehicleTaskDetailFragment();
                    vehicleTaskDetailFragment.setArguments(bundle);
                    showFragment(vehicleTaskDetailFragment);
                }
            }
        });

    }


    private void handleSelectedTask() {
        showBottomButton(true);
    }

    /**
     * Whatever show is, the list stops taking focus and focus moves to the button.
     */
    private void showBottomButton(boolean show) {
        bottomButton.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setFocusable(false);
        bottomButton.requestFocus();
    }

    protected void requestWaitingSendVehicle() {
        // Cancels a still-running request so two responses cannot both append to the list.
        if (mWaitingSendSubscription != null && !mWaitingSendSubscription.isUnsubscribed()) {
            mWaitingSendSubscription.unsubscribe();
        }

        mWaitingSendSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getWaitingSendRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse response) {
                        DepartTaskResponse.Data data = response.getData();
                        // A response without data or without a result list leaves the list and
                        // adapter untouched.
                        if (data == null || data.getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> result = data.getResult();
                        // Results are appended to whatever the list already holds rather than
                        // replacing it.
                        mListDatas.addAll(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard the search box may have opened before the view goes away.
        SoftKeyboardUtils.closeSoftInput(getActivity());
    }

    /**
     * Builds the query from the login session and the shipper code of the currently selected
     * warehouse, plus fixed site id, permission code and status values.
     */
    private DepartTaskRequest getWaitingSendRequest() {
        DepartTaskRequest request = new DepartTaskRequest();
        request.setSession(LoginManager.getSession());
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setStatus("100");
        return request;
    }


}

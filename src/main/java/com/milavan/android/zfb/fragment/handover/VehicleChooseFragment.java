/*
 * Shows a list of vehicles fetched from the server and lets the user pick one. The pick is
 * reported to a listener when the fragment detaches. A vehicle passed in the arguments under
 * "vehicle" seeds mSeletedVehicle in onCreate. initView then sets the title, builds the list and
 * starts the request, whose result marks the matching vehicle, or else the first one, as selected.
 * Tapping a row moves the selected flag to that row and goes back, and onDetach hands
 * mSeletedVehicle to mVehicleSelectedListener.
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.VehicleListRequest;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * <p/>
 * 车辆选择
 */
public class VehicleChooseFragment extends PermissionFragment {

    private VehicleAdapter mAdapter;
    private List<VehicleListResponse.Vehicle> mListData;
    private RecyclerView mRecyclerView;
    /**
     * The list items and this field point at the same Vehicle objects, so calling setSelected
     * through this field changes what the adapter draws for that row.
     */
    private VehicleListResponse.Vehicle mSeletedVehicle;
    /**
     * Kept so that a repeated requestVehicleData call can cancel the previous call before starting
     * another.
     */
    private Subscription mVehicleSubscription;

    protected OnVehicleSelectedListener mVehicleSelectedListener;

    /**
     * Must be set before the fragment detaches, because onDetach is the only place the selection
     * is delivered.
     */
    public void setVehicleSelectedListener(OnVehicleSelectedListener mVehicleSelectedListener) {
        this.mVehicleSelectedListener = mVehicleSelectedListener;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // Opened by the two load pages (装车, 交接并装车), so either of their codes lets it show.
        return PermissionManager.checkPermission(PermissionManager.Permission.PAGE_SUBLOADCAR)
                ? PermissionManager.Permission.PAGE_SUBLOADCAR : PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no vehicle was passed in; onResult then falls back to the first
            // vehicle in the result.
            mSeletedVehicle = (VehicleListResponse.Vehicle) args.getSerializable("vehicle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        return contentView;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initActionBar();
        // initListView must run before the request, because onResult appends to mListData and
        // notifies mAdapter, and both are created there. It also uses mRecyclerView, so findView
        // must already have run.
        initListView();
        requestVehicleData();
    }

    private void initActionBar() {
        String title = "选择车辆";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
    	super.onDetach();
        // Fires on every detach, whether or not a row was tapped, as long as a vehicle is
        // selected. With no argument vehicle and an empty result, nothing is sent.
        if (mVehicleSelectedListener != null && mSeletedVehicle != null) {
            mVehicleSelectedListener.onVehicleSeleted(mSeletedVehicle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
    	super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.vehicle_list_view);
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 2, null));
        mListData = new ArrayList<>();
        mAdapter = new VehicleAdapter(getActivity(), R.layout.layout_vehicle_list_item, mListData);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // mSeletedVehicle is non-null here, because rows exist only after onResult
                // received a non-empty list, and that branch always sets it.
                mSeletedVehicle.setSelected(false);
                mSeletedVehicle = mListData.get(position);
                mSeletedVehicle.setSelected(true);
                // Refreshes the whole list so the previously selected row is redrawn unselected.
                // The selection itself is delivered later from onDetach, not here.
                mAdapter.notifyDataSetChanged();
                // 返回
                doBack();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 请求车辆数据
     */
    protected void requestVehicleData() {
        // Cancels any call still running, so only the latest request fills the list.
        if (null != mVehicleSubscription && !mVehicleSubscription.isUnsubscribed()) {
            mVehicleSubscription.unsubscribe();
        }
        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryVehicleRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<VehicleListResponse>(VehicleListResponse.class) {
                    @Override
                    protected void onResult(VehicleListResponse response) {

                        VehicleListResponse.Data data = response.getData();
                        List<VehicleListResponse.Vehicle> vehicles = data.getResult();
                        // An empty result leaves both the list and the current selection as they
                        // were.
                        if (vehicles.size() > 0) {
                            VehicleListResponse.Vehicle vehicle = vehicles.get(0);
                            if (mSeletedVehicle != null) {
                                // Matches by license against the newly received objects. For
                                // example, with results A, B and C and an argument vehicle whose
                                // license equals B's, B is marked; if no license matches, A is
                                // marked.
                                for (VehicleListResponse.Vehicle temp : vehicles) {
                                    if (temp.getLicense().equals(mSeletedVehicle.getLicense())) {
                                        vehicle = temp;
                                        break;
                                    }
                                }
                            }
                            vehicle.setSelected(true);

                            // From here on the selection refers to an object inside mListData,
                            // which is what onItemClick relies on when it clears the flag.
                            mSeletedVehicle = vehicle;
                            mListData.addAll(vehicles);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                });
    }

    /**
     * Builds the query from the login session and the selected warehouse's shipper out code. The
     * selected warehouse is dereferenced, so it must be non-null. The distribution center id is
     * added only when one is selected.
     */
    private VehicleListRequest getQueryVehicleRequest() {
        VehicleListRequest loginRequest = new VehicleListRequest();
        loginRequest.setSession(LoginManager.getSession());
        loginRequest.setPermissionCode("transRfScheduleList");
        loginRequest.setWhOutCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        if (null != LoginManager.getSelectDistCenter()) {
            loginRequest.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        return loginRequest;
    }

    private class VehicleAdapter extends CommonAdapter<VehicleListResponse.Vehicle> {
        public VehicleAdapter(Context context, int layoutId, List<VehicleListResponse.Vehicle> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, VehicleListResponse.Vehicle vehicle, int position) {
            holder.setText(R.id.vehicle_list_item_textview, vehicle.getLicense());
            // The selected row shows its license in btnOrange and every other row in white.
            if (vehicle.isSelected()) {
                holder.setTextColor(R.id.vehicle_list_item_textview, getResources().getColor(R.color.btnOrange));
            } else {
                holder.setTextColor(R.id.vehicle_list_item_textview, getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Receives the chosen vehicle, called from onDetach.
     */
    public interface OnVehicleSelectedListener {
        void onVehicleSeleted(VehicleListResponse.Vehicle vehicle);
    }
}

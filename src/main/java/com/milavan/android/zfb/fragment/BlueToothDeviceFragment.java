/*
 * Lists Bluetooth devices so the user can pick one: the adapter starts with the devices returned
 * by BluetoothManager.getBondedDevice, then updates itself from BluetoothManager observer
 * callbacks while discovery runs. The list is paged, and page changes reported by the adapter are
 * reposted through a handler that exists only between onResume and onPause, so they are dropped
 * while the fragment is paused. Tapping a row posts that BluetoothDevice on the default EventBus
 * and navigates back one step. Registration and discovery start after the view is posted and are
 * undone in onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.bluetooth.BluetoothManager;
import com.milavan.android.zfb.bluetooth.IBluethObersver;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 蓝牙设备的列表
 */
public class BlueToothDeviceFragment extends MFragment {

    private RecyclerView mRecyclerView;
    private ListAdapter mDistCenterAdapter;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    /**
     * Created in onResume and cleared in onPause; null means page-change updates are ignored.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receiver_choose, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mPageUpButton = view.findViewById(R.id.b_page_up);
        mPageDownButton = view.findViewById(R.id.b_page_down);
        mButtonContainer = view.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.fragment_device_select);

        // Hidden until the adapter reports that either page direction is available.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        // Caps how many rows the layout manager lays out at once, which the paged adapter uses to
        // split the list into pages.
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayout.VERTICAL,
                getResources().getColor(R.color.linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), fullItemLayoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Page changes are reposted onto the handler rather than applied directly, and are
                // lost if the fragment is paused at that moment.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageUp();
            }
        });
        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageDown();
            }
        });

        showBackButton(true);
        showCustomTitle(true, getActivity().getTitle());
        mRecyclerView.requestFocus();

        // Deferred with view.post so registration runs after this setup finishes; the adapter is
        // added as observer before register and startDiscovery.
        view.post(new Runnable() {
            @Override
            public void run() {
                BluetoothManager.getInstance().addIBluethObersver(mDistCenterAdapter);
                BluetoothManager.getInstance().register();
                BluetoothManager.getInstance().startDiscovery();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Undoes the steps started in initView: receiver unregistered, adapter detached as
        // observer, discovery cancelled.
        BluetoothManager.getInstance().unRegister();
        BluetoothManager.getInstance().removeIBluethObersver(mDistCenterAdapter);
        BluetoothManager.getInstance().cancelDiscovery();
        super.onDestroyView();
    }

    private void updatePageButton(final int currentPage, final boolean pageUpEnable,
                                  final boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        // The container is visible whenever at least one page button is visible.
        mButtonContainer.setVisibility((pageUpEnable || pageDownEnable) ? View.VISIBLE : View.GONE);
    }

    protected void postRunnable(Runnable r) {
        if (r != null && mHandler != null) {
            mHandler.post(r);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on every resume, since onPause discards the previous one.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops any queued page-button updates so none run after pause.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private class ListAdapter extends PageRecyclerAdapter<BluetoothDevice, ListAdapter.ViewHolder> implements IBluethObersver {

        private ListAdapter(Context context, FullItemLayoutManager fullItemLayoutManager) {
            // Starts with no data; the bonded devices are appended right after.
            super(context, null, fullItemLayoutManager);
            initBondedDevice();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int pos) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_receiver_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
            // Shown numbering is one-based, so position 0 shows "1".
            viewHolder.index.setText(String.valueOf((pos + 1)));
            viewHolder.content.setText(getData(pos).getName());
            // Only item layouts that implement IShortcutKey get a shortcut key code for their
            // position.
            if (viewHolder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The BluetoothDevice itself is the EventBus event, so subscribers receive
                        // the device object directly before the page closes.
                        BluetoothDevice event = getData(getLayoutPosition());
                        EventBus.getDefault().post(event);
                        NaviManager.back(1);
                    }
                });
            }
        }

        public void replace(List<BluetoothDevice> list) {
            // A null or empty list leaves the current data untouched; this method does not notify
            // the adapter.
            if (list != null && list.size() != 0) {
                mDatas.clear();
                mDatas.addAll(list);
            }
        }

        public BluetoothDevice replace(int idx, BluetoothDevice object) {
            // Returns the previous device at idx so callers can see what was swapped out.
            BluetoothDevice tmp = mDatas.remove(idx);
            mDatas.add(idx, object);
            notifyDataSetChanged();
            return tmp;
        }

        public void clear() {
            // Notifies only when something was actually removed.
            if (!mDatas.isEmpty()) {
                mDatas.clear();
                notifyDataSetChanged();
            }
        }

        public void remove(BluetoothDevice t) {
            if (!mDatas.isEmpty()) {
                // Removal uses equality with the stored element; callers pass the instance found
                // by findDeviceByAddress.
                mDatas.remove(t);
                notifyDataSetChanged();
            }
        }

        public void add(BluetoothDevice object) {
            mDatas.add(object);
            notifyDataSetChanged();
        }

        public void add(int pos, BluetoothDevice object) {
            mDatas.add(pos, object);
            notifyDataSetChanged();
        }

        @Override
        public void onBluethDevieceObserver(int action, BluetoothDevice device) {
            switch (action) {
                // The action codes come from BluetoothManager; codes not handled here fall through
                // to default and are ignored.
                case 4097:
                    // replace the entry with the same address, or append the device
                    int idx = findIdxByAddress(device.getAddress());
                    if (idx > -1) {
                        replace(idx, device);
                    } else {
                        add(device);
                    }
                    break;
                case 4098:
                    // drop the device from the list
                    BluetoothDevice d = findDeviceByAddress(device.getAddress());
                    if (d != null) {
                        remove(d);
                        d.getAddress();
                    }
                    break;
                case 4099:
                case 4100:
                case 4101:
                    // refresh an entry that is already listed
                    int idx2 = findIdxByAddress(device.getAddress());
                    // Unlike the first case, a device whose address is not listed is not added.
                    if (idx2 > -1) {
                        replace(idx2, device);
                    }
                    break;
                default:
                    break;
            }
        }

        private int findIdxByAddress(String address) {
            // Linear scan in list order; the first match wins. Example: for list [A, B], B's
            // address returns 1, and an unknown address returns -1.
            Iterator<BluetoothDevice> iterator = mDatas.iterator();
            int idx = 0;
            while (iterator.hasNext()) {
                BluetoothDevice d = iterator.next();
                if (address.equals(d.getAddress())) {
                    return idx;
                }
                idx++;
            }
            return -1;
        }

        /**
         * Returns the stored instance rather than the incoming one, so remove can match it in the
         * list.
         */
        private BluetoothDevice findDeviceByAddress(String address) {
            Iterator<BluetoothDevice> iterator = mDatas.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice d = iterator.next();
                if (address.equals(d.getAddress())) {
                    return d;
                }
            }
            return null;
        }


        private void initBondedDevice() {
            List<BluetoothDevice> devices = BluetoothManager.getInstance().getBondedDevice();
            // Bonded devices are appended only when at least one exists.
            if (devices != null && devices.size() > 0) {
                appendDatas(devices);
            }
        }
    }

}

/*
 * Single shared Bluetooth helper that switches the default adapter on when needed, starts or
 * restarts discovery, lists bonded devices and requests bonding. As a broadcast receiver it turns
 * found, bond-state and ACL-disconnect broadcasts into IBluethObersver action codes and forwards
 * them to each non-null registered observer. register must run before broadcasts arrive, and
 * unRegister ends delivery. The adapter field is set only inside checkBlueOpen, so cancelDiscovery
 * does nothing until a discovery or bonded-device call has fetched it.
 */
package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.milavan.android.zfb.CApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothManager extends BroadcastReceiver implements IBluethObersver {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only access.
     */
    private static final BluetoothManager singleton = new BluetoothManager();
    private BluetoothAdapter mBlutAdapter;
    /**
     * Observers are notified in insertion order, and addIBluethObersver keeps duplicates out.
     */
    private List<IBluethObersver> mObersvers = new ArrayList<IBluethObersver>();

    public static BluetoothManager getInstance() {
        return singleton;
    }

    private BluetoothManager() {
    }

    /**
     * Refreshes mBlutAdapter and reports whether Bluetooth is usable. It returns false with no
     * adapter and true when already enabled. Otherwise it returns whatever the enable request
     * returns.
     */
    private boolean checkBlueOpen() {
        mBlutAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBlutAdapter == null) {
            return false;
        } else {
            if (!mBlutAdapter.isEnabled()) {
                return mBlutAdapter.enable();
            } else {
                return true;
            }
        }
    }

    /**
     * An already running scan counts as success and is not restarted; otherwise the result is
     * whether a new scan started.
     */
    public boolean startDiscovery() {
        boolean result = false;
        if (checkBlueOpen()) {
            if (mBlutAdapter.isDiscovering()) {
                return true;
            } else {
                result = mBlutAdapter.startDiscovery();
                return result;
            }
        }

        return false;
    }

    /**
     * Unlike startDiscovery, this cancels a running scan first so scanning begins again; it
     * returns false when Bluetooth is unusable.
     */
    public boolean retryDiscovery() {
        boolean bret = false;
        if (checkBlueOpen()) {
            if (mBlutAdapter.isDiscovering()) {
                mBlutAdapter.cancelDiscovery();
            }
            bret = mBlutAdapter.startDiscovery();
        }
        return bret;
    }

    public void cancelDiscovery() {
        // The null check covers calls made before checkBlueOpen has set the adapter.
        if (mBlutAdapter != null && mBlutAdapter.isDiscovering()) {
            mBlutAdapter.cancelDiscovery();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = null;
        String action = intent.getAction();
        // Each handled action maps to one observer code; any other action is ignored.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            onBluethDevieceObserver(ACTION_ADD, device);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bond states outside these three produce no notification.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    onBluethDevieceObserver(ACTION_BOND_BONDING, device);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    onBluethDevieceObserver(ACTION_BOND_BONDED, device);
                    break;
                case BluetoothDevice.BOND_NONE:
                    onBluethDevieceObserver(ACTION_BOND_NONE, device);
                    break;
            }

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            onBluethDevieceObserver(ACTION_DISCONNECT, device);
        }
    }

    /**
     * Returns null, not an empty list, when Bluetooth is unusable or nothing is bonded, so callers
     * must check for null.
     */
    public List<BluetoothDevice> getBondedDevice() {
        List<BluetoothDevice> bondeDeviceList = null;
        if (checkBlueOpen() && mBlutAdapter != null) {
            Set<BluetoothDevice> devices = mBlutAdapter.getBondedDevices();
            if (devices.size() > 0) {
                bondeDeviceList = new ArrayList<BluetoothDevice>();
                Iterator<BluetoothDevice> iter = devices.iterator();
                while (iter.hasNext()) {
                    bondeDeviceList.add(iter.next());
                }
            }
        }
        return bondeDeviceList;
    }

    public boolean bindDevice(BluetoothDevice device) {
        // Bonding starts only for an unbonded device on API 19 or newer. An already bonded device
        // counts as success. A device still bonding, or an older API, gives false.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                return device.createBond();
            }
        } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }
        return false;
    }

    /**
     * Uses its own adapter lookup and never tries to enable Bluetooth; it returns null only when
     * the device has no adapter.
     */
    public BluetoothDevice findDevice(String address) {
        BluetoothDevice device = null;
        BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {
            return device;
        }
        device = myBluetoothAdapter.getRemoteDevice(address);
        return device;
    }

    /**
     * Subscribes through the application context to exactly the three actions onReceive handles.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        CApplication.getInstance().registerReceiver(this, filter);
    }

    /**
     * Call only after register; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void unRegister() {
        CApplication.getInstance().unregisterReceiver(this);
    }

    /**
     * Implemented here so the receiver can forward each event by calling itself; null list entries
     * are skipped.
     */
    @Override
    public void onBluethDevieceObserver(int action, BluetoothDevice device) {
        Iterator<IBluethObersver> iter = mObersvers.iterator();
        while (iter.hasNext()) {
            IBluethObersver obersver = iter.next();
            if (obersver != null) {
                obersver.onBluethDevieceObserver(action, device);
            }
        }
    }

    public void addIBluethObersver(IBluethObersver obersver) {
        if (!mObersvers.contains(obersver)) {
            mObersvers.add(obersver);
        }
    }

    public void removeIBluethObersver(IBluethObersver obersver) {
        mObersvers.remove(obersver);
    }

}

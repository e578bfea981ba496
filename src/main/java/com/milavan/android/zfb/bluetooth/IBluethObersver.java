/*
 * Callback contract for Bluetooth device events; the constants are the action codes
 * BluetoothManager passes along with the affected device.
 */
package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBluethObersver {
    public static final int ACTION_ADD = 0x1001;
    public static final int ACTION_DISCONNECT = 0x1002;
    public static final int ACTION_BOND_BONDING = 0x1003;	
    public static final int ACTION_BOND_BONDED = 0x1004;
    public static final int ACTION_BOND_NONE = 0x1005;
    public void onBluethDevieceObserver(int action, BluetoothDevice device);
}

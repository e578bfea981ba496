/*
 * Scan fragment that implements ZFBDefaultScanFragment's barcode submit hook and its clear hook
 * for this screen.
 */
package com.milavan.android.zfb.reverse.fragment.hold;

import com.milavan.android.zfb.reverse.base.fragment.ZFBDefaultScanFragment;

public class BackwardSetpackageFragment extends ZFBDefaultScanFragment {

    @Override
    protected void onRequestSubmit(String barcode) {

    }

    @Override
    protected void onClearSubmit() {

    }
}

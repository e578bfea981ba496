/*
 * Shared operateAction values used by the cross-border payload builders in this package.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

interface CrossBorderTemplete {
    String PACK_GROUP = "PACKAGE_GROUP";
    String PACK_FINISG = "FINISH_BIGBAG";
    String PACK_CANCEL = "CANCEL_PACKAGE_GROUP";
    String DISPATCH_EIR = "DISPATCH_EIR";
}

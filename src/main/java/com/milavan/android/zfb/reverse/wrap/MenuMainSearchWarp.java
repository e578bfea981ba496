/*
 * Reuses the base toolbar lookup under a fragment's root view and adds no behavior of its own.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.view.View;

import com.milavan.android.zfb.reverse.base.fragment.BusinessFragment;

public class MenuMainSearchWarp extends BaseMenuWrap {
    public MenuMainSearchWarp(BusinessFragment fragment, View rootView) {
        super(fragment, rootView);
    }
}

// Stand-in for the page-script container library: holds the module adapters that the app hands in.
package com.alibaba.aliweex;

import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;

public class AliWeex {
    private static final AliWeex INSTANCE = new AliWeex();
    private IShareModuleAdapter mShareModuleAdapter;
    private IUserModuleAdapter mUserModuleAdapter;

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public IShareModuleAdapter getShareModuleAdapter() {
        return mShareModuleAdapter;
    }

    public IUserModuleAdapter getUserModuleAdapter() {
        return mUserModuleAdapter;
    }

    public void setUserModuleAdapter(IUserModuleAdapter adapter) {
        mUserModuleAdapter = adapter;
    }
}

// Compile-only stand-in for the page-script container library (dead code in this app): holds the module adapters.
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
}

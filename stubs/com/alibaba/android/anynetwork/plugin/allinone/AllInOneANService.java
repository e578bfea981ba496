// Stands in for the all-in-one network service; Update4MTL does its own HTTP here.
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;

import com.alibaba.android.anynetwork.core.IANService;

public class AllInOneANService implements IANService {

    public AllInOneANService(Context context) {
    }
}

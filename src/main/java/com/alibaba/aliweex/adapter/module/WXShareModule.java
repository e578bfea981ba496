/*
 * Forwards a script's share request, with its raw parameter string and the calling instance, to
 * the share adapter registered on AliWeex, and does nothing when no adapter is set.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class WXShareModule extends WXModule {

    @WXModuleAnno
    public void doShare(String param) {
        IShareModuleAdapter share = AliWeex.getInstance().getShareModuleAdapter();
        if (share != null) {
            share.doShare(this.mWXSDKInstance, param);
        }
    }

}

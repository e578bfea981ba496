/*
 * Share hook whose implementors receive the calling Weex instance and an argument string.
 */
package com.alibaba.aliweex.adapter;

import com.taobao.weex.WXSDKInstance;

public interface IShareModuleAdapter {
  void doShare(WXSDKInstance instance, String args);
}

// Stands in for the update library's service lookup: named services (e.g. "common_logger").
package com.alibaba.android.common;

public interface ServiceProxy {
    Object getService(String name);
}

// Stands in for the update service's actions (used as Intent actions).
package com.alibaba.android.update;

public enum UpdateActionType {
    ACTION_DOWNLOAD_INSTALL,
    ACTION_DOWNLOAD_SILENT
}

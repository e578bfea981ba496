// Stands in for the crash reporter's options: a plain holder.
package com.alibaba.motu.crashreporter;

/**
 * The options are only stored: nothing in this stub reads them, while the library's reporter
 * applies them when it is enabled.
 */
public class ReporterConfigure {
    public boolean isCloseMainLooperSampling;
    public boolean enableDeduplication;
    private boolean mEnableDebug;
    private boolean mDumpSysLog;
    private boolean mDumpRadioLog;
    private boolean mDumpEventsLog;
    private boolean mCatchANR;
    private boolean mANRMainThreadOnly;
    private boolean mDumpAllThread;

    public void setEnableDebug(boolean enable) {
        mEnableDebug = enable;
    }

    public void setEnableDumpSysLog(boolean enable) {
        mDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        mDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        mDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        mCatchANR = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        mANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        mDumpAllThread = enable;
    }
}

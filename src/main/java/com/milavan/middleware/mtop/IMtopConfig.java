/*
 * Settings the mtop layer reads from the host app: app-key indices for the online, prepare and
 * daily environments, the current build environment (which can be changed), ttid, a logging
 * switch, the context and the project tag.
 */
package com.milavan.middleware.mtop;

import android.content.Context;

/**
 * What AppMtopManager needs from the app: app-key indices per environment, the current
 * environment index, ttid, logging and the scm project tag.
 */
public interface IMtopConfig {

    int getMtopOnlineIndex();

    int getMtopPrepareIndex();

    int getMtopDailyIndex();

    int getBuildEnv();

    void setBuildEnv(int env);

    String getTtid();

    boolean showLog();

    Context getContext();

    String getProjectTag();
}

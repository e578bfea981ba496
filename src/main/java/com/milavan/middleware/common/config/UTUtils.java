/*
 * Sets up usage tracking and crash reporting at startup, then offers static helpers that send
 * custom and control hits to the analytics tracker and append timestamped lines to a local text
 * file. init must run first, because it fixes the shared tracking switch that gates the
 * custom-event methods and configures the tracker they send through. Timing works in pairs: a
 * start call stores the current time under a key in a shared map, and the matching end call
 * removes it, computes the elapsed milliseconds and writes them to the trace file. The request
 * variants also report that cost as an analytics event.
 */
package com.milavan.middleware.common.config;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.annotation.UTEvents;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 埋点配置工具类
 *
 */
public class UTUtils {

    /**
     * Event id of the custom hit from eventMtopRequest, which carries api, ret_code, dist_center
     * and the duration.
     */
    private static final String EVENT_MTOP_REQUEST = "event_mtop_request";

    /**
     * Event id of the custom hit from eventUtdid.
     */
    private static final String EVENT_UTDID = "event_utdid";

    /**
     * Event id of the custom hit from eventDeviceType.
     */
    private static final String EVENT_DEVICE_TYPE = "event_device_type";

    /**
     * 默认日志存放路径
     */
    private static final String DEFAULT_TRACE_DIR = Environment.getExternalStorageDirectory().getPath() + "/dms/";

    /**
     * 文件名中的分隔符
     */
    private static final String FILE_NAME_SEPARATE = "-";

    /**
     * 最大日志文件个数
     */
    private static final int MAX_TRACE_FILE_COUNT = 30;

    /**
     * Start times in milliseconds keyed by event key; an entry lives from traceEventStart until
     * traceEventEnd removes it, so starting a key twice keeps only the later time. Writes go
     * through synchronized methods, while isTraceEvent reads without the lock.
     */
    private static Map<String, Long> mTraceEventMap = new HashMap<>();

    /**
     * When true, eventMtopRequest, eventUtdid and eventDeviceType send nothing; controlEvent and
     * callEvent ignore it. Only initConfig assigns it.
     */
    private static boolean mIsCloseUt = false;

    /**
     * 初始化埋点和崩溃上报
     *
     * @param application
     */
    public static void init(Application application, boolean isCloseUt) {
        // The switch is fixed before the SDKs start, so it is final by the time any event helper
        // runs.
        initConfig(isCloseUt);
        //初始化userTrack
        initUsertrack(application);
        // 初始化CrashReport
        initCrashReporter(application);
    }

    /**
     * 初始化Config参数
     *
     * @param isCloseUt
     */
    private static void initConfig(boolean isCloseUt) {
        mIsCloseUt = isCloseUt;
        // A request to close tracking is overridden on an ONLINE build: init(app, true) there
        // leaves mIsCloseUt false, while on any other environment it stays true.
        if (mIsCloseUt && EnvModeEnum.ONLINE.equals(AppMtopManager.getBuildEnv())) {
            //生产环境强制开启埋点
            mIsCloseUt = false;
        }
    }

    /**
     * 初始化usertrack参数
     *
     * @param application
     */
    private static void initUsertrack(Application application) {

        //关闭自动的carshHandler
        UTAnalytics.getInstance().turnOffCrashHandler();

        //开启debug模式
        if (Config.showLog()) {
            UTAnalytics.getInstance().turnOnDebug();
        }

        UTAnalytics.getInstance().setContext(application);
        UTAnalytics.getInstance().setAppApplicationInstance(application);

        // The crash reporter is given the same Config.getTtid() value, so analytics and crash
        // reports share one channel.
        UTAnalytics.getInstance().setChannel(Config.getTtid());

        //设置请求签名
        UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(AppMtopManager.getAppKey(application)));

        // 设置应用版本
        UTAnalytics.getInstance().setAppVersion(PackageUtils.getAppVersionName(application));
    }

    /**
     * 初始化crashReporter参数
     *
     * @param application
     */
    private static void initCrashReporter(Application application) {

        // Debug output follows the same Config.showLog() flag as the tracker; the other settings
        // dump system, radio and events logs and all threads, catch ANRs on the main thread only,
        // and deduplicate reports.
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDebug(Config.showLog());
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);

        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(true);
        config.isCloseMainLooperSampling = false;
        config.setEnableDumpAllThread(true);
        config.enableDeduplication = true;

        String appkey = AppMtopManager.getAppKey(application);
        // The app key that signs analytics requests also identifies the app to the crash reporter.
        MotuCrashReporter.getInstance().enable(application, appkey, PackageUtils.getAppVersionName(application), Config.getTtid(), null, config);
    }

    /**
     * 更新用户信息
     *
     * @param userNick
     * @param userId
     */
    public static void updateUserAccount(String userNick, String userId) {
        // Both the tracker and the crash reporter get the nick, but only the tracker gets the user
        // id.
        UTAnalytics.getInstance().updateUserAccount(userNick, userId);
        MotuCrashReporter.getInstance().setUserNick(userNick);
    }

    /**
     * 初始化文件
     *
     * @param traceFilePath
     */
    public static void initTraceFile(String traceFilePath) {
        // Pruning always runs in DEFAULT_TRACE_DIR, even when traceFilePath points somewhere else.
        File dirFile = new File(DEFAULT_TRACE_DIR);
        boolean isMkdirSuccess = true;
        if (!dirFile.exists()) {
            isMkdirSuccess = dirFile.mkdirs();
        }
        if (isMkdirSuccess) {
            //删除最老的trace文件
            File[] files = dirFile.listFiles();
            // At 30 or more entries, exactly one is deleted per call, the oldest by lastModified;
            // 32 files drop to 31 before the new file is made. Subdirectories are counted and can
            // be chosen too.
            if (files != null && files.length >= MAX_TRACE_FILE_COUNT) {
                File delFile = null;
                for (File f : files) {
                    // Strict comparison keeps the first of several entries with equal times.
                    if (delFile == null || delFile.lastModified() > f.lastModified()) {
                        delFile = f;
                    }
                }
                if (delFile != null) delFile.delete();
            }

            //初始化新文件
            String tmpTraceFilePath = StringUtils.isBlank(traceFilePath) ? getFilePath() : traceFilePath;
            // A blank path falls back to the name getFilePath builds for today and the current
            // user.
            File traceFile = new File(tmpTraceFilePath);
            // A directory at the target path is removed so a plain file can be created there.
            if (traceFile.isDirectory()) traceFile.delete();
            if (!traceFile.exists()) {
                // Parent folders are created because the given path may lie outside
                // DEFAULT_TRACE_DIR.
                File fileParent = new File(traceFile.getParent());
                fileParent.mkdirs();
                try {
                    traceFile.createNewFile();
                    // Write permission is granted to the owner only.
                    traceFile.setWritable(true, true);
                } catch (IOException ex) {
                    // A failed create is only printed; writeTrace still tries to open the file
                    // afterwards.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取日志文件命名规则
     *
     * @return
     */
    private static String getFilePath() {
        StringBuilder sb = new StringBuilder(DEFAULT_TRACE_DIR);
        // The name is DEFAULT_TRACE_DIR + "trace-<date>-<loginId>.txt", with the date in year,
        // month, day order using CJK unit characters; without user info the "-<loginId>" part is
        // dropped. One file thus covers one day and one user.
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        sb.append("trace")
                .append(FILE_NAME_SEPARATE)
                .append(df.format(new Date()));
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo != null) {
            sb.append(FILE_NAME_SEPARATE).append(userInfo.getLoginId());
        }

        sb.append(".txt");
        return sb.toString();
    }

    /**
     * 打印日志
     *
     * @param message
     */
    public static void writeTrace(String... message) {

        // The name is rebuilt on every call, so writing moves to a new file when the day or the
        // logged-in user changes.
        String traceFileName = getFilePath();
        File traceFile = new File(traceFileName);
        if (!traceFile.exists()) {
            // Only a missing file triggers setup, so pruning of old files runs at most once per
            // new name.
            initTraceFile(traceFileName);
        }

        FileWriter fWriter = null;
        try {
            // Opened in append mode, so earlier lines of the day are kept.
            fWriter = new FileWriter(traceFile, true);
            StringBuilder sb = new StringBuilder();
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
            sb.append(df.format(new Date()));
            // Each message gets a ": " prefix: writeTrace("utdid", "x") writes "<time>: utdid: x"
            // and then CRLF.
            if (message != null && message.length > 0) {
                for (String msg : message) {
                    sb.append(": ").append(msg);
                }
            }
            sb.append("\r\n");
            fWriter.write(sb.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally releases the handle even when the write throws.
            if (fWriter != null) {
                try {
                    fWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 监控事件开始
     *
     * @param eventKey
     */
    public synchronized static void traceEventStart(String eventKey) {
        // Blank keys are ignored, and starting a running key again resets its start time.
        if (!StringUtils.isBlank(eventKey)) {
            mTraceEventMap.put(eventKey, System.currentTimeMillis());
        }
    }

    /**
     * 当前事件是否需要监控
     *
     * @param eventKey
     * @return
     */
    public static boolean isTraceEvent(String eventKey) {
        // True from traceEventStart until traceEventEnd for that key; blank keys are always false.
        return StringUtils.isBlank(eventKey) ? false : mTraceEventMap.containsKey(eventKey);
    }

    /**
     * 监控事件结束
     *
     * @param eventKey
     * @param eventParams
     * @return 返回消耗的毫秒数, 如果返回0, 说明该eventKey不需要监控
     */
    public synchronized static long traceEventEnd(String eventKey, String... eventParams) {
        long cost = 0L;
        if (!StringUtils.isBlank(eventKey)) {
            // Removing the entry makes an end one-shot: a second call for the same key returns 0
            // and writes nothing.
            Long startTime = mTraceEventMap.remove(eventKey);
            if (startTime != null) {
                cost = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                // A key "a" started 1500 ms earlier with params "0" and "x" gives the line "a,
                // 1500ms, 0, x".
                sb.append(eventKey).append(", ").append(cost).append("ms");
                if (eventParams != null && eventParams.length > 0) {
                    for (String event : eventParams) {
                        sb.append(", ").append(event);
                    }
                }
                writeTrace(sb.toString());
            }
        }
        // Zero comes back for a blank or unstarted key, and also when start and end fall in the
        // same millisecond.
        return cost;
    }

    /**
     * Mtop请求之前
     *
     * @param api
     */
    public static void traceMtopRequestStart(String api) {
        // The api name is the key, so overlapping requests to the same api share one slot and the
        // later start wins.
        traceEventStart(api);
    }

    /**
     * Mtop请求之后打印(请在eventParams中添加mtop请求的retCode作为第一个参数传递进来)
     *
     * @param api          请求的接口名称
     * @param eventParams  第一个就是mtop 请求返回的RetCode, 后面的其他参数(限相同Api中)主要用来区分相同Api中不同的参数属性
     * @return 请求所消耗的时间
     */
    public static long traceMtopRequestEnd(String api, String... eventParams) {
        // The trace line is written before the analytics event is built.
        long cost = traceEventEnd(api, eventParams);
        String retCode = "";
        if (eventParams != null && eventParams.length > 0) {
            retCode = eventParams[0];
        }
        // The event is sent even when no start was recorded and cost is 0; retCode is empty when
        // no params are given.
        eventMtopRequest(api, retCode, cost);
        return cost;
    }

    /**
     * Interface event
     *
     * @param api
     * @param retCode
     * @param duration
     */
    public static void eventMtopRequest(String api, String retCode, long duration) {
        //上传
        if (!mIsCloseUt) {
            UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(EVENT_MTOP_REQUEST);
            lHitBuilder.setProperty("api", api);
            lHitBuilder.setProperty("ret_code", retCode);
            // Without a selected center name, dist_center gets the literal "无" (none).
            if (XCommonManager.getSelectDistCenterName() != null) {
                lHitBuilder.setProperty("dist_center", XCommonManager.getSelectDistCenterName());
            } else {
                lHitBuilder.setProperty("dist_center", "无");
            }
            // The measured milliseconds travel as the event's duration, not as a property.
            lHitBuilder.setDurationOnEvent(duration);
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        }
    }

    /**
     * 记录utdid和操作人等信息
     *
     * @param utdid
     * @param distCenterName
     * @param loginId
     */
    public static void eventUtdid(String utdid, String distCenterName, String loginId) {
        if (!mIsCloseUt) {
            // The utdid also goes to the local trace file, but only while tracking is open.
            writeTrace("utdid", utdid);
            UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(EVENT_UTDID);
            lHitBuilder.setProperty("utdid", utdid);
            lHitBuilder.setProperty("dist_center", distCenterName);
            // login_id is left out when null or empty, while dist_center is sent as given.
            if (!TextUtils.isEmpty(loginId)) {
                lHitBuilder.setProperty("login_id", loginId);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        }
    }

    /**
     * 登录时判断设备类型
     *
     * @param isPDA
     */
    public static void eventDeviceType(boolean isPDA) {
        if (!mIsCloseUt) {
            UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(EVENT_DEVICE_TYPE);
            lHitBuilder.setProperty("ispda", String.valueOf(isPDA));
            // The device is sent as "board, model", for example "msm8953, X1".
            lHitBuilder.setProperty("device", Build.BOARD + ", " + Build.MODEL);
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        }
    }

    /**
     * 点击事件
     *
     * @param pages   页面
     * @param control 事件控件
     */
    public static void controlEvent(UTPages pages, String control) {
        // A null page sends nothing; this hit ignores mIsCloseUt and uses the enum constant's name
        // as the page.
        if (pages != null) {
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(pages.name(), control);
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        }
    }

    /**
     * 打电话埋点
     *
     * @param pages
     */
    public static void callEvent(UTPages pages) {
        if (pages != null) {
            DistCenter distCenter = UserManager.getSelectDistCenter();
            UserInfo userInfo = UserManager.getUserInfo();
            // The control name is UTEvents.C_MOBILE_CLICK, "show_mobile_click".
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(pages.name(), UTEvents.C_MOBILE_CLICK);
            // Missing user info or center gives the placeholder "无"; the center id is sent as its
            // string form.
            lHitBuilder.setProperty("cpCode", (userInfo != null ? userInfo.getCpCode() : "无"));
            lHitBuilder.setProperty("siteId", (distCenter != null ? String.valueOf(distCenter.getId()) : "无"));
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        }
    }

    /**
     * 设置崩溃上报的用户昵称
     *
     * @param user_nick
     */
    public static void setUserNick(String user_nick) {
        // Only the crash reporter is updated; updateUserAccount updates both it and the tracker.
        MotuCrashReporter.getInstance().setUserNick(user_nick);
    }

}

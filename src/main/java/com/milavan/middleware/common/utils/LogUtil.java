/*
 * Wraps android.util.Log behind one global switch, CAN_LOG, and builds every message from shared
 * static state. Each public d/i/w/e call first refreshes LogTrace through prepareTrace when traces
 * are shown, then hands off to doLog, which puts the trace in front of the message, splits long
 * text into chunks and routes each chunk through logByLevel to the matching Log method. LogPrefix
 * joins TAG with the foreground/background state and serves as the Android log tag for every line;
 * init and setBgState change it. toString dumps an object's declared fields by reflection for
 * d(Object).
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;

public class LogUtil {
    public static boolean CAN_LOG = false;// 控制是否输出日志
    public static boolean isShowTrace = true;//是否显示trace信息
    public static String TAG = "appTag ";
    public static int bgState = 0;// 0表示初始化还未进入到目标界面,1表示进入后台,2表示进入前台
    /**
     * Computed once from the initial TAG and bgState, giving "appTag 0 "; only setBgState
     * recomputes it.
     */
    public static String LogPrefix = TAG + bgState + " ";
    public static String LogTrace = "";// 输出的trace信息
    public static boolean isDeepTraceEnable = false;//是否显示深度trace
    public static int traceDeep = 3;// 调用链的深度
    public static String line = "===========================================";

    private static boolean isShowThreadName = true;

    /**
     * Logger初始化的方法封装，依赖Context
     *
     * @param ctx 上下文
     */
    public static void init(Context ctx) {
        if (ctx != null) {
            // ApplicationInfo.name is the Application class name and can be null; LogPrefix keeps
            // the old TAG until setBgState rebuilds it.
            TAG = ctx.getApplicationInfo().name;
        }
    }

    public static String makeLogTag(Class cls) {
        // Uses the current prefix, e.g. with the initial state MainActivity gives "appTag 0
        // MainActivity".
        return LogPrefix + cls.getSimpleName();
    }

    /**
     * 标识APP是否进入后台
     *
     * @param b true表示进入后台,false表示进入前台
     */
    public static void setBgState(boolean b) {
        // For example, setBgState(true) turns the prefix into "appTag 1 ".
        bgState = b ? 1 : 2;
        LogPrefix = TAG + bgState + " ";
    }

    private static void prepareTrace() {
        if (CAN_LOG) {
            // The trace is built from the current thread's stack, so it names the code that called
            // the public LogUtil method on this thread.
            StackTraceElement stacks[] = Thread.currentThread().getStackTrace();
            final int len = stacks.length;
            StringBuilder trace = new StringBuilder();
            if (isShowThreadName) {
                trace.append("[").append(Thread.currentThread().getName()).append("] ");
            }
            // Frames below index 4 are taken as the stack-fetching calls and LogUtil's own
            // methods.
            int stack = 4; // 调用LogUtil的方法在调用栈中的位置
            if (isDeepTraceEnable) {
                // With the default traceDeep of 3 this starts at frame 6, capped at the stack
                // length, so up to three caller frames are shown.
                stack = stack + traceDeep - 1;
                stack = Math.min(len, stack);
            }
            // Walks from the outermost chosen frame down to the direct caller at 4, so output
            // reads outer to inner, e.g. "A>run>12|B>load>40|C>onClick>88: ", with ": " closing
            // the list after the caller.
            for (int i = stack; i >= 4 && i < len; i--) {
                StackTraceElement stack2 = stacks[i];
                // Keeps only the text after the last dot, so a nested class appears as
                // Outer$Inner.
                trace.append(stack2.getClassName().substring(stack2.getClassName().lastIndexOf(".") + 1)).append(">").append(stack2.getMethodName()).append(">")
                        .append(stack2.getLineNumber());
                if (i == 4) {
                    trace.append(": ");
                } else {
                    trace.append("|");
                }
            }
            // LogTrace is shared static state that doLog reads right after this call.
            LogTrace = LogPrefix + trace.toString();
        }
    }

    public static void d() {
        if (CAN_LOG) {
            if (isShowTrace) {
                prepareTrace();
            }
            doLog(Log.DEBUG, LogPrefix, "");
        }
    }

    public static void d(String s) {
        if (CAN_LOG) {
            if (isShowTrace) {
                prepareTrace();
            }
            doLog(Log.DEBUG, LogPrefix, s);
        }
    }

    public static void i(String s) {
        if (CAN_LOG) {
            if (isShowTrace) {
                prepareTrace();
            }
            doLog(Log.INFO, LogPrefix, s);
        }
    }

    public static void w(String s) {
        if (CAN_LOG) {
            if (isShowTrace) {
                prepareTrace();
            }
            doLog(Log.WARN, LogPrefix, s);
        }
    }

    public static void e(String s) {
        if (CAN_LOG) {
            if (isShowTrace) {
                prepareTrace();
            }
            doLog(Log.ERROR, LogPrefix, s);
        }
    }

    private static void doLog(int level, String tag, String msg) {
        if (CAN_LOG) {
            // Every line is tagged with LogPrefix rather than the tag argument.
            String t = LogPrefix;
            String m = msg;
            if (isShowTrace) {
                // With traces on, the message is prefixed by the trace prepareTrace built just
                // before this call.
                if (isDeepTraceEnable) {
                    m = LogTrace + msg;
                } else {
                    m = LogTrace + msg;
                }
            }
            // Messages over 3072 characters are split: a 7000-character message logs a start
            // marker, chunks of 3072, 3072 and 856, then an end marker.
            int LOG_MAXLENGTH = 1024 * 3;
            int strLength = m.length();
            if (strLength <= LOG_MAXLENGTH) {
                logByLevel(level, t, m);
            } else {
                logByLevel(level, t, "LongLogModeStart " + LogPrefix + line);
                while (m.length() > LOG_MAXLENGTH) {
                    String tm = m.substring(0, LOG_MAXLENGTH);
                    m = m.substring(LOG_MAXLENGTH);
                    logByLevel(level, t, tm);
                }
                logByLevel(level, t, m);
                logByLevel(level, t, "LongLogModeEnd   " + LogPrefix + line);
            }
        }
    }

    // 如果要使用系统的Log并且打印正常,请把这里的方法名和下面Log的方法名对应
    private static void logByLevel(int level, String tag, String msg) {
        // Levels other than the five handled here produce no output.
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
        }
    }

    public static void printErr(Throwable thr) {
        // A null throwable is reported even when CAN_LOG is false; a real one is logged only when
        // logging is on.
        if (thr == null) {
            Log.e(LogPrefix, LogPrefix + " throwable is null");
        } else if (CAN_LOG)
        {
            Log.e(LogPrefix, "printErr " + LogPrefix + Log.getStackTraceString(thr));
        }
    }

    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they report false.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    public static void d(Object o) {
        if (CAN_LOG) {
            if (isShowTrace) {
                prepareTrace();
            }
            doLog(Log.DEBUG, LogPrefix, toString(o));
        }

    }

    /**
     * Returns "null" for null, otherwise one numbered line per field, e.g. "1. name->value".
     */
    public static String toString(Object object) {
        String s = "null";
        if (object == null) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        // Only fields declared by the runtime class itself are listed, static ones included;
        // inherited fields are not.
        Field[] ds = object.getClass().getDeclaredFields();
        final int len = ds.length;
        for (int i = 0; i < len; i++) {
            sb.append(i + 1).append(". ");
            Field f = ds[i];
            f.setAccessible(true);
            sb.append(f.getName()).append("->");
            try {
                // If reading fails, the stack trace is printed and the value after "->" stays
                // empty, but the line is still ended.
                sb.append(f.get(object));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}

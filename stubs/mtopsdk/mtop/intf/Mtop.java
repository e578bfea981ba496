// Stands in for the gateway SDK's entry point: one instance that builds requests for the stand-in server.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class Mtop {
    private static Mtop sInstance;
    private final Context mContext;
    private final String mTtid;
    private EnvModeEnum mEnvMode = EnvModeEnum.ONLINE;
    private boolean mLog;

    private Mtop(Context context, String ttid) {
        mContext = context;
        mTtid = ttid;
    }

    public static synchronized Mtop instance(Context context, String ttid) {
        if (sInstance == null) {
            sInstance = new Mtop(context, ttid);
        }
        return sInstance;
    }

    /**
     * Only stored here: requests still go to the zfb.server address, whereas the real SDK switches
     * gateway domain for each environment.
     */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        mEnvMode = envMode;
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return mEnvMode;
    }

    public Mtop logSwitch(boolean on) {
        mLog = on;
        return this;
    }

    public void unInit() {
        synchronized (Mtop.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(request, ttid != null ? ttid : mTtid);
    }
}

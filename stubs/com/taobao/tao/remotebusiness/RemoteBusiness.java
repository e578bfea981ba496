// Stands in for the remote-business wrapper: sends a generic MtopRequest on a thread and
// reports to an IRemoteBaseListener (network/system failures go to onSystemError).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.MtopBuilder;

public class RemoteBusiness extends MtopBuilder {

    private RemoteBusiness(MtopRequest request, String ttid) {
        super(request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    @Override
    public RemoteBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    /**
     * Does nothing here, and neither does useWua below, while the real RemoteBusiness turns on
     * response caching with this call.
     */
    public RemoteBusiness useCache() {
        return this;
    }

    public RemoteBusiness useWua() {
        return this;
    }

    public RemoteBusiness setConnectionTimeoutMilliSecond(int millis) {
        mTimeout = millis;
        return this;
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        mListener = listener;
        return this;
    }

    public ApiID startRequest() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (!(mListener instanceof IRemoteBaseListener)) {
                    return;
                }
                IRemoteBaseListener l = (IRemoteBaseListener) mListener;
                if (response.isApiSuccess()) {
                    l.onSuccess(0, response, null, null);
                } else if (response.isNetworkError() || response.getRetCode().startsWith("ANDROID_SYS")) {
                    l.onSystemError(0, response, null);
                } else {
                    l.onError(0, response, null);
                }
            }
        }, "remote-business");
        t.start();
        return new ApiID();
    }
}

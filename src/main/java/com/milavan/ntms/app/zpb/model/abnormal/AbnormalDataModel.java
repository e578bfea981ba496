/*
 * Process-wide singleton behind the AbnormalDataSource interface that forwards every call
 * unchanged to an AbnormalDataSourceMtop instance. Callers get it through getInstance() and pass a
 * what code and an IUmbraListener. Results reach them through that listener from the remote
 * source; the model itself keeps no per-request state.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * Model 单例。
 * <p/>
 * 所有请求委托给 {@link AbnormalDataSourceMtop} 实际网络调用实现类。
 *
 * @see AbnormalDataSource
 */
public class AbnormalDataModel implements AbnormalDataSource{
    private static AbnormalDataModel self;

    private AbnormalDataModel() {

    }

    /**
     * Lazy double-checked creation: the lock is taken only while self is still null. The second
     * check inside the lock stops two racing threads from each building an instance.
     */
    public static AbnormalDataModel getInstance() {
        if (self == null) {
            synchronized (AbnormalDataModel.class) {
                if (self == null) {
                    self = new AbnormalDataModel(  );
                }
            }
        }
        return self;
    }


    /**
     * Created once with the singleton, so every caller shares this single remote source.
     */
    private AbnormalDataSource mRemote = new AbnormalDataSourceMtop();
    private AbnormalDataSource mLocal;

    @Override
    public void requestTypeList(int what, IUmbraListener listener, String level) {
        mRemote.requestTypeList( what, listener, level );
    }

    @Override
    public void requestAbnormalList( int what, IUmbraListener listener, String curPage, boolean close ) {
         mRemote.requestAbnormalList( what, listener, curPage, close );
    }

    @Override
    public void requestReplyList( int what, long exceptionId, IUmbraListener listener ) {
         mRemote.requestReplyList( what, exceptionId, listener );
    }

    @Override
    public void requestCreateReplyContent( int what, long exceptionID, String content ,IUmbraListener listener) {
        mRemote.requestCreateReplyContent( what, exceptionID, content, listener );
    }

    @Override
    public void queryWaybillno( int what, String billno, IUmbraListener listener ) {
        mRemote.queryWaybillno( what, billno, listener );
    }

}

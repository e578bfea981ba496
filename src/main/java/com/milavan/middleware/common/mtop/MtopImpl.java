/*
 * Runs mtop requests either synchronously with timing traces or through an RxJava pipeline that
 * reports back to an IUmbraListener. In the pipeline, MtopSubscribeImpl performs the blocking call
 * when subscribed and turns the response into an item or an MtopException. MtopTransformer moves
 * that work onto the io scheduler, delivers events on the main thread and fires onLoading first.
 * MtopSubscriberImpl converts the response to the API's output class and hands the result, or the
 * error, to the listener. The request is stored on both subscriber and transformer as the tag
 * passed back in the listener callbacks.
 */
package com.milavan.middleware.common.mtop;

import android.os.Looper;
import android.support.annotation.Nullable;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.XMtopRequest;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Mtop请求操作
 */
public class MtopImpl {

    /**
     * 同步请求接口
     *
     * @param request 不能为null
     * @return MtopResponse类型
     */

    @Nullable
    public static MtopResponse syncRequest(XMtopRequest request) {
        // The request must be non-null, since its API name is read first; the end trace reuses
        // that name so it pairs with this start.
        UTUtils.traceMtopRequestStart(request.API_NAME);
        MtopResponse response = AppMtopManager.syncRequest(request);
        // Only a prefix of the session is traced: a 20-character session is cut to its first 8
        // characters, a 5-character one is kept whole, and a blank one becomes the literal text
        // session == null.
        String session = XCommonManager.getSession();
        if (StringUtils.isBlank(session)) {
            session = "session == null";
        } else {
            session = session.substring(0, Math.min(session.length(), 8));
        }
        // A null response is still traced, with an empty retcode, so the start trace always gets
        // an end trace.
        UTUtils.traceMtopRequestEnd(request.API_NAME,
                response == null ? "" : response.getRetCode(), session);
        return response;
    }

    /**
     * Mtop请求统一接口，该接口请求结果返回到UI线程
     *
     * @param what     请求标识
     * @param request  请求参数
     * @param listener Mtop请求结果回调监听
     */

    public static Subscription requestMtop(int what, XMtopRequest request, IUmbraListener listener) {
        // A null request yields a null Subscription, so callers must check the return before
        // unsubscribing.
        if (request == null) {
            return null;
        }

        MtopSubscribeImpl mOnSubscribe = new MtopSubscribeImpl(request);

        MtopSubscriberImpl mtopSubscriber = new MtopSubscriberImpl(what, listener);
        // The API's class is what the subscriber later converts the response into, and the request
        // becomes the tag echoed back to the listener.
        mtopSubscriber.mClazz = request.getApi().clazz();
        mtopSubscriber.mObject = request;
        MtopTransformer mtopTransformer = new MtopTransformer(what, listener);
        // Subscribing starts the request at once; the transformer runs the blocking call on io and
        // delivers the listener callbacks on the main thread.
        Subscription subscription = Observable.create(mOnSubscribe)
                .compose(mtopTransformer.setObject(request))
                .subscribe(mtopSubscriber);
        return subscription;
    }

    public static class MtopSubscribeImpl implements Observable.OnSubscribe<MtopResponse> {
        protected XMtopRequest mRequest;

        public MtopSubscribeImpl(XMtopRequest request) {
            mRequest = request;
        }

        @Override
        public void call(Subscriber<? super MtopResponse> subscriber) {
            if (mRequest == null) {
                // A missing request and a null response both surface as the network-error string
                // resource, while an API failure keeps the whole response inside the exception so
                // its retcode and message stay readable.
                subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
            } else {
                MtopResponse result = MtopImpl.syncRequest(mRequest);
                if (result == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (result.isApiSuccess()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new MtopMgr.MtopException(result));
                }
            }
        }
    }


    public static Subscription requestMtop(XMtopRequest request, MtopSubscriberImpl subscriber) {

        return requestMtop(request, new MtopSubscribeImpl(request), subscriber);
    }

    /**
     * Mtop请求统一接口(使用上面接口即可)
     *
     * @param request    请求参数
     * @param subscriber Mtop请求结果回调监听
     */
      public static Subscription requestMtop(XMtopRequest request, MtopSubscribeImpl mOnSubscribe, MtopSubscriberImpl subscriber) {
        // A null request or subscriber yields null; mOnSubscribe must be non-null because its
        // request field is read.
        if (subscriber == null || request == null) {
            return null;
        }
        subscriber.mClazz = request.getApi().clazz();
        subscriber.mObject = request;
        // An mOnSubscribe that already holds a request keeps it; the passed request is filled in
        // only when none was set.
        if (mOnSubscribe.mRequest == null) {
            mOnSubscribe.mRequest = request;
        }
        // The transformer takes its identifier and listener from the subscriber, so loading,
        // result and error callbacks reach the same listener.
        MtopTransformer mtopTransformer = new MtopTransformer(subscriber.mWhat, subscriber.mStub.getUmbraListener());
        Subscription subscription = Observable.create(mOnSubscribe)
                .compose(mtopTransformer.setObject(request))
                .subscribe(subscriber);
        return subscription;
    }


    /**
     * subscriber对象
     *
     * @param <T> 继承自BaseOutDo
     */
    public static class MtopSubscriberImpl<T extends BaseOutDo> extends Subscriber<MtopResponse> {
        /**
         * mWhat is the identifier passed back in each callback, mStub holds the listener, and
         * mClazz and mObject are the output class and tag that requestMtop fills in.
         */
        int mWhat;
        UmbraAsynStub mStub;
        Class<T> mClazz;
        Object mObject;

        public MtopSubscriberImpl(int what, IUmbraListener listener) {
            mWhat = what;
            mStub = new UmbraAsynStub(listener);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // The listener gets beforeHandlerMessage before the error; anything it throws is
            // printed and swallowed so it does not travel back into the Rx chain.
            try {
                IUmbraListener listener = mStub.getUmbraListener();
                if (listener != null) {
                    listener.beforeHandlerMessage(mObject, mWhat);
                    AsynEventException exception = null;
                    // An MtopException is already an AsynEventException and passes unchanged; any
                    // other throwable is wrapped with setCatchException, so the listener always
                    // gets the same exception type.
                    if (e instanceof MtopMgr.MtopException) {
                        exception = (AsynEventException) e;
                    } else {
                        exception = new AsynEventException("").setCatchException(e);
                    }
                    listener.onError(mObject, mWhat, "", exception);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onNext(MtopResponse mtopResponse) {
            try {
                IUmbraListener listener = mStub.getUmbraListener();
                if (listener != null) {
                    listener.beforeHandlerMessage(mObject, mWhat);
                    if (Config.showLog() && mtopResponse.getBytedata() != null) {
                        String json = new String(mtopResponse.getBytedata());
                        LogUtil.d("mtop response raw json:" + json);
                    }
                    listener.onHandlerResult(mObject, mWhat, afterExecute(mtopResponse));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Converts the response into an instance of mClazz; subclasses can override it to hand the
         * listener a different object.
         */
        protected Object afterExecute(MtopResponse mtopResponse) {
            return AppMtopManager.ConvertResponseToOutputResult(mtopResponse, mClazz);
        }
    }

    /**
     * setObject must be called before compose so that onLoading receives the tag.
     */
    public static class MtopTransformer implements Observable.Transformer<Object, Object> {
        int mWhat;
        UmbraAsynStub mStub;
        Object mObject;

        public MtopTransformer() {
        }

        public MtopTransformer(int what, IUmbraListener listener) {
            mWhat = what;
            mStub = new UmbraAsynStub(listener);
        }

        @Override
        public Observable<Object> call(Observable<Object> observable) {
            Observable<Object> mtopResponseObservable;
            // This check runs when compose calls this method, on the thread that called
            // requestMtop, not when the request executes.
            boolean isMainThread = Looper.getMainLooper().equals(Looper.myLooper());
            if (isMainThread) {
                doOnFirst();
                mtopResponseObservable = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                doOnCompleted();
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                doOnError();
                            }
                        });
            } else {
                // Off the main thread, the outer subscribeOn(main) makes doOnSubscribe, and so
                // onLoading, run on the main thread, while the inner subscribeOn(io), nearer the
                // source, keeps the blocking request on io.
                mtopResponseObservable = observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                doOnFirst();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                doOnCompleted();
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                doOnError();
                            }
                        });
            }
            return mtopResponseObservable;
        }

        public MtopTransformer setObject(Object obj) {
            this.mObject = obj;
            return this;
        }

        protected void doOnFirst() {
            if (mStub != null && mStub.getUmbraListener() != null) {
                IUmbraListener listener = mStub.getUmbraListener();
                listener.onLoading(mObject, mWhat);
            }
        }

        /**
         * Empty hooks for subclasses; placed after observeOn, they run on the main thread before
         * the subscriber's own callbacks.
         */
        protected void doOnCompleted() {
        }

        protected void doOnError() {
        }
    }
}

/*
 * Lets callers run an mtop request through RxJava with their own typed subscriber and transformer.
 * requestMtop fills the subscriber's output class from the request's API, and its tag from the
 * request unless setTag supplied one, then subscribes. OnMtopSubscribe performs the blocking call,
 * MtopTransformer picks the threads, and MtopSubscriber converts the response and hands the typed
 * result or the error, with the tag, to abstract methods. MtopException carries either a failed
 * response or a string resource id and derives a readable message from whichever it holds.
 */
package com.milavan.middleware.common.mtop;

import android.os.Looper;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.XMtopRequest;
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
 * Mtop封装管理类
 *
 *
 */
public class MtopMgr {

    public static final String RET_SUCCESS = "SUCCESS";
    public static final String RET_FAIL_BIZ_WARN_SITE_ERROR = "FAIL_BIZ_WARN_SITE_ERROR";


    /**
     * subscriber对象
     *
     * @param <T> 继承自BaseOutDo
     */
    public static abstract class MtopSubscriber<T extends BaseOutDo> extends Subscriber<MtopResponse> {
        protected Class<T> mClazz;
        protected Object mObject;

        /**
         * Returns this so the tag can be set while building the subscriber; requestMtop keeps a
         * tag set this way.
         */
        public MtopSubscriber setTag(Object obj) {
            this.mObject = obj;
            return this;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public final void onError(Throwable e) {
            try {
                onError(e, mObject);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onNext(MtopResponse mtopResponse) {
            // Without an output class there is nothing to convert into, so this reports an
            // MtopException with no response; the cast picks the response constructor, and
            // getErrorMsg then returns null because no string id is set.
            if (mClazz == null) {
                onError(new MtopException((MtopResponse) null));
                return;
            }
            // A failing conversion or a throwing onResult is only printed, so neither case reaches
            // onError.
            try {
                T result = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, mClazz);
                onResult(result, mObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected abstract void onResult(T result, Object tag);

        protected abstract void onError(Throwable e, Object tag);

    }

    /**
     * Same thread handling as MtopImpl's listener-based transformer, but every hook, doOnFirst
     * included, is empty, so subclasses supply the loading, completion and error actions.
     */
    public static class MtopTransformer implements Observable.Transformer<MtopResponse, MtopResponse> {

        @Override
        public Observable<MtopResponse> call(Observable<MtopResponse> observable) {
            Observable<MtopResponse> mtopResponseObservable;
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
                // Off the main thread, the outer subscribeOn(main) runs doOnFirst on the main
                // thread, while the inner subscribeOn(io) keeps the request on io.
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

        protected void doOnFirst() {
        }

        protected void doOnCompleted() {}

        protected void doOnError() {}
    }

    /**
     * Adds no behavior to MtopSubscribeImpl; it gives requestMtop its own parameter type.
     */
    public static class OnMtopSubscribe extends MtopImpl.MtopSubscribeImpl {

        public OnMtopSubscribe(XMtopRequest request) {
            super(request);
        }
    }

    /**
     * Mtop请求统一接口
     *
     * @param onSubscribe     请求参数
     * @param subscriber      Mtop请求结果回调监听
     * @param mtopTransformer Mtop请求处理对象
     */
    public static Subscription requestMtop(OnMtopSubscribe onSubscribe, MtopTransformer mtopTransformer, MtopSubscriber subscriber) {
        // Any null argument yields a null Subscription; onSubscribe must also carry a request,
        // since its API class is read next.
        if (onSubscribe == null || mtopTransformer == null || subscriber == null) {
            return null;
        }
        subscriber.mClazz = onSubscribe.mRequest.getApi().clazz();
        // A tag set earlier through setTag wins; otherwise the request becomes the tag.
        subscriber.mObject = subscriber.mObject == null ? onSubscribe.mRequest : subscriber.mObject;
        Subscription subscription = Observable.create(onSubscribe)
                .compose(mtopTransformer)
                .subscribe(subscriber);
        return subscription;
    }

    /**
     * Both constructors pass -1 to the parent; only one of the response or the string id is set,
     * depending on which constructor ran.
     */
    public static class MtopException extends AsynEventException {


        private MtopResponse mMtopResponse;
        private int mErrStrId;

        public MtopException(MtopResponse response) {
            super(-1);
            mMtopResponse = response;
        }

        public MtopException(int errResId) {
            super(-1);
            mErrStrId = errResId;
        }

        public String getErrorMsg() {
            if (mMtopResponse == null) {
                // With a response, a blank retMsg falls back to the retcode, so retcode FAIL_X
                // with an empty message gives FAIL_X; without one, the string resource is looked
                // up, or null when the id is 0.
                return mErrStrId == 0 ? null : XCommonManager.getString(mErrStrId);
            } else {
                return !StringUtils.isBlank(mMtopResponse.getRetMsg()) ? mMtopResponse.getRetMsg() : mMtopResponse.getRetCode();
            }
        }

        public MtopResponse getMtopResponse() {
            return mMtopResponse;
        }

        /**
         * These accessors return null when the exception was built from a string id.
         */
        public String getRetCode() {
            return mMtopResponse == null ? null : mMtopResponse.getRetCode();
        }

        public String getRetMsg() {
            return mMtopResponse == null ? null : mMtopResponse.getRetMsg();
        }

        public String getApi() {
            return mMtopResponse == null ? null : mMtopResponse.getApi();
        }

        public int getErrStringId() {
            return mErrStrId;
        }

    }

}

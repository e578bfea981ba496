/*
 * Runs one mtop request on a background thread and delivers the raw response to a subscriber,
 * which converts it to its output class on the main thread. OnMtopSubscribe makes the blocking
 * call and traces it. It then emits the response on success, or an MtopException on failure or
 * when there is no request or no response. MtopTransformer sets the threads and hook calls, and
 * requestMtop joins the source, transformer and subscriber. fillRequest stamps login data onto a
 * request beforehand.
 */
package com.milavan.android.zfb.mtop;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.mtop.request.BaseRequest;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.utils.StringUtils;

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
 * 封装Mtop
 */
public class MtopMgrold {

    protected final static String PERFIX_ERROR = "FAIL_BIZ_ERROR_";

    /**
     * Returns null and starts nothing when any argument is null; no subscriber binding is needed
     * because conversion happens inside the subscriber.
     */
    public static Subscription requestMtop(OnMtopSubscribe onMtopSubscribe, MtopTransformer transform, MtopSubscriber subscriber){
        if (onMtopSubscribe != null && transform != null && subscriber != null){
            return Observable.create(onMtopSubscribe)
                    .compose(transform).subscribe(subscriber);
        }
        return null;
    }

    /**
     * The distribution-centre id is set only when a centre is selected; the session and permission
     * code are always assigned.
     */
    public static void fillRequest(BaseRequest baseRequest, String permissionCode){
        if (LoginManager.getSelectDistCenter() != null){
            baseRequest.setDistCenterId(LoginManager.getSelectDistCenter().getId());
        }

        baseRequest.setSession(LoginManager.getSession());
        baseRequest.setPermissionCode(permissionCode);
    }


    /**
     * Subscribes to raw responses; mClazz tells onNext which output class to convert into.
     */
    public static abstract class MtopSubscriber<T extends BaseOutDo> extends Subscriber<MtopResponse>{

        protected Class<T> mClazz;

        public MtopSubscriber(Class<T> clazz){
            this.mClazz = clazz;
        }

        @Override
        public void onNext(MtopResponse response) {
            if(mClazz == null){
                onError(new MtopException((MtopResponse) null));
            }else{
                // Conversion runs here, on the thread where the response is observed, which is the
                // main thread when MtopTransformer is used.
                onResult(AppMtopManager.ConvertResponseToOutputResult(response, mClazz));
            }
        }

        @Override
        public void onCompleted() {

        }

        /**
         * Empty by default, so errors are dropped unless a subclass overrides this method.
         */
        @Override
        public void onError(Throwable e) {

        }

        protected abstract void onResult(T response);
    }

    public static class OnMtopSubscribe implements Observable.OnSubscribe<MtopResponse> {

        /**
         * Package-private, so classes in this package can read or replace the request before
         * subscription.
         */
        BaseRequest mRequest;

        public OnMtopSubscribe(BaseRequest mBaseDomain){
            this.mRequest = mBaseDomain;
        }

        /**
         * When composed with MtopTransformer this runs on the io scheduler, which keeps the
         * blocking syncRequest off the main thread.
         */
        public void call(Subscriber<? super MtopResponse> subscriber) {
            if (mRequest == null) {
                subscriber.onError(new MtopException(com.milavan.android.zfb.R.string.err_no_request));
            } else {
                String api = mRequest.getAPI_NAME();

                UTUtils.traceMtopRequestStart(api);

                MtopResponse response = AppMtopManager.syncRequest(mRequest);

                String session = LoginManager.getSession();
                if (StringUtils.isBlank(session)) {
                    session = "session == null";
                } else {
                    // Traces at most the first eight characters of the session, so "abcdef123456"
                    // gives "abcdef12"; a blank session becomes a fixed placeholder.
                    session = session.substring(0, Math.min(session.length(), 8));
                }

                UTUtils.traceMtopRequestEnd(api, response == null? "": response.getRetCode(), session);

                if (response == null) {
                    subscriber.onError(new MtopException(com.milavan.android.zfb.R.string.err_no_response));
                } else {
                    if (response.isApiSuccess()) {
                        // The raw response is passed on unparsed, and exactly one value comes
                        // before completion.
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }else{
                        // A failure whose return code starts with the business-error prefix also
                        // vibrates, if a TtsEngine instance exists.
                        if (response.getRetCode().startsWith(PERFIX_ERROR)){
                            if (TtsEngine.instance() != null) {
                                TtsEngine.instance().doVibrator();
                            }
                        }
                        subscriber.onError(new MtopException(response));
                    }
                }
            }
        }
    }

    /**
     * 钩子
     */
    public static class MtopTransformer implements Observable.Transformer<MtopResponse, MtopResponse>{

        @Override
        public rx.Observable<MtopResponse> call(rx.Observable<MtopResponse> baseDomainObservable) {

            // The first subscribeOn puts the source on io, and the second puts doOnFirst on the
            // main thread; all later events are observed on the main thread.
            return baseDomainObservable
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            doOnFirst();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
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
        }

        /**
         * Hooks for subclasses, each run before the subscriber receives the matching event.
         */
        protected void doOnFirst() {}

        protected void doOnCompleted() {}

        protected void doOnError() {}
    }


    /**
     * Holds either a failed response or a string resource id for local failures.
     */
    public static class MtopException extends Throwable{

        private MtopResponse mMtopResponse;
        private int mErrStrId;

        private static final long serialVersionUID = -8129340286368265067L;

        public MtopException(MtopResponse response){
            this.mMtopResponse = response;
        }

        public MtopException(int errResId){
            this.mErrStrId = errResId;
        }

        /**
         * For local failures this returns the resource string, or null when the id is 0; for
         * server failures it returns the return message, or the return code when that message is
         * blank.
         */
        public String getErrorMsg(){
            if (this.mMtopResponse == null){
                return this.mErrStrId == 0? null:
                        CApplication.getInstance().getResources().getString(this.mErrStrId);
            }else{
                return StringUtils.isBlank(this.mMtopResponse.getRetMsg())?
                            this.mMtopResponse.getRetCode():
                            this.mMtopResponse.getRetMsg();
            }
        }

        public MtopResponse getMtopResponse(){
            return this.mMtopResponse;
        }

        public String getRetCode(){
            return this.mMtopResponse != null?
                    this.mMtopResponse.getRetCode():null;
        }

        public String getRetMsg(){
            return this.mMtopResponse != null?
                    this.mMtopResponse.getRetMsg():null;
        }

        public int getErrStringId() {
            return mErrStrId;
        }
    }
}

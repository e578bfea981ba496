/*
 * Runs one mtop request on a background thread and delivers the parsed result, or an error, to a
 * subscriber on the main thread. requestMtop binds the subscriber to the OnMtopSubscribe source so
 * the source can read the subscriber's result class, then applies the MtopTransformer's thread and
 * hook wiring and subscribes. The source makes the blocking call and traces its start and end. On
 * success it converts the response to the subscriber's class; on failure it emits an MtopException
 * that may carry a parsed body. fillRequest stamps login data onto a request before the request is
 * wrapped.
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
public class MtopMgr {

    /**
     * Return-code prefix that, on a failed call, triggers a vibration when a TtsEngine instance
     * exists.
     */
    protected final static String PERFIX_ERROR = "FAIL_BIZ_ERROR_";

    @SuppressWarnings("rawtypes")
    public static Subscription requestMtop(OnMtopSubscribe onMtopSubscribe, MtopTransformer transform, MtopSubscriber subscriber){
        // All three parts are required; if any of them is null, nothing runs and null is returned
        // instead of a Subscription.
        if (onMtopSubscribe != null && transform != null && subscriber != null){
            // Must happen before subscribe: the source reads this subscriber's class to parse the
            // response, and without it a successful call is reported as an error.
            onMtopSubscribe.setMtopSubscriber(subscriber);

            return Observable.create(onMtopSubscribe)
                    .compose(transform).subscribe(subscriber);
        }
        return null;
    }

    public static void fillRequest(BaseRequest baseRequest, String permissionCode){
        // The distribution-centre id is set only when a centre is selected; the session and
        // permission code are assigned in every case.
        if (LoginManager.getSelectDistCenter() != null){
            baseRequest.setDistCenterId(LoginManager.getSelectDistCenter().getId());
        }

        baseRequest.setSession(LoginManager.getSession());
        baseRequest.setPermissionCode(permissionCode);
    }


    /**
     * Receives results as BaseOutDo and passes them to onResult as T; the source also uses mClazz
     * to parse the response, so it must be the concrete output class.
     */
    public static abstract class MtopSubscriber<T extends BaseOutDo> extends Subscriber<BaseOutDo>{

        protected Class<T> mClazz;

        public MtopSubscriber(Class<T> clazz){
            this.mClazz = clazz;
        }

        @Override
        public void onNext(BaseOutDo response) {
            if(mClazz == null){
                // Without a class the result cannot be typed, so it goes to this subscriber's own
                // onError, which does nothing by default.
                onError(new MtopException((MtopResponse) null));
            }else{
                // Unchecked cast; the source parsed the response with mClazz, so the object has
                // that class.
                onResult((T)response);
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

        /**
         * 当mtop状态返回失败时，是否进行响应解析
         */
        public boolean isParseException(MtopResponse mtopResponse){
            // Defaults to false, so failed calls carry no parsed body; a subclass returns true for
            // responses whose failure payload should still be converted and attached to the
            // exception.
            return false;
        }

        protected abstract void onResult(T response);
    }

    @SuppressWarnings("rawtypes")
    public static class OnMtopSubscribe implements Observable.OnSubscribe<BaseOutDo> {

        private BaseRequest mRequest;

        /**
         * response解析类
         */
        private MtopSubscriber<? extends BaseOutDo> mtopSubscriber;

        public MtopSubscriber<? extends BaseOutDo> getMtopSubscriber() {
            return mtopSubscriber;
        }

        public void setMtopSubscriber(MtopSubscriber<? extends BaseOutDo> mtopSubscriber) {
            this.mtopSubscriber = mtopSubscriber;
        }

        public OnMtopSubscribe(BaseRequest request){
            this.mRequest = request;
        }

        /**
         * When run through requestMtop, this executes on the io scheduler set by MtopTransformer,
         * which keeps the blocking syncRequest off the main thread.
         */
        public void call(Subscriber<? super BaseOutDo> subscriber) {
            if (mRequest == null) {
                subscriber.onError(new MtopException(com.milavan.android.zfb.R.string.err_no_request));
            } else {
                String api = mRequest.getAPI_NAME();

                UTUtils.traceMtopRequestStart(api);

                MtopResponse response = AppMtopManager.syncRequest(mRequest);

                // Only the first eight characters of the session go into the trace: "abcdef123456"
                // becomes "abcdef12". A blank session is traced as a fixed placeholder.
                String session = LoginManager.getSession();
                if (StringUtils.isBlank(session)) {
                    session = "session == null";
                } else {
                    session = session.substring(0, Math.min(session.length(), 8));
                }

                // A missing response is traced with an empty return code.
                UTUtils.traceMtopRequestEnd(api, response == null? "": response.getRetCode(), session);

                if (response == null) {
                    subscriber.onError(new MtopException(com.milavan.android.zfb.R.string.err_no_response));
                } else {
                    if (response.isApiSuccess()) {
                        // A success still needs a bound subscriber with a class to parse into;
                        // otherwise it is reported as an error that carries the raw response.
                        if(getMtopSubscriber() == null || getMtopSubscriber().mClazz == null){
                            subscriber.onError(new MtopException(response));
                        }else{
                            BaseOutDo out = AppMtopManager.ConvertResponseToOutputResult(response,
                                    getMtopSubscriber().mClazz);
                            // Exactly one value is emitted, followed by completion.
                            subscriber.onNext(out);
                            subscriber.onCompleted();
                        }
                    }else{
                        if (response.getRetCode().startsWith(PERFIX_ERROR)){
                            if (TtsEngine.instance() != null) {
                                TtsEngine.instance().doVibrator();
                            }
                        }
                        // The exception keeps the raw response, so callers can read its return
                        // code and message.
                        MtopException exception = new MtopException(response);

                        // The failure body is converted and attached through setResponse only when
                        // the subscriber opts in; if the subscriber has no class, a plain
                        // exception is emitted and parsing is skipped.
                        if (getMtopSubscriber() != null && getMtopSubscriber().isParseException(response)) {
                            if (getMtopSubscriber() == null || getMtopSubscriber().mClazz == null) {
                                subscriber.onError(new MtopException(response));
                                return;
                            }
                            BaseOutDo out = AppMtopManager.ConvertResponseToOutputResult(response,
                                    getMtopSubscriber().mClazz);
                            exception.setResponse(out);
                        }
                        subscriber.onError(exception);
                    }
                }
            }
        }
    }

    /**
     * 钩子
     */
    @SuppressWarnings("rawtypes")
    public static class MtopTransformer implements Observable.Transformer<BaseOutDo, BaseOutDo>{

        @Override
        public rx.Observable<BaseOutDo> call(rx.Observable<BaseOutDo> baseDomainObservable) {

            // The first subscribeOn decides where the source runs, which is io. The later
            // main-thread subscribeOn makes doOnSubscribe, and so doOnFirst, run on the main
            // thread. observeOn moves results, completion and error callbacks to the main thread.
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
         * Hooks for subclasses: doOnFirst runs before the request starts, doOnCompleted after
         * success and doOnError after any failure, each before the subscriber sees the matching
         * event.
         */
        protected void doOnFirst() {}

        protected void doOnCompleted() {}

        protected void doOnError() {}
    }


    /**
     * Carries either a raw MtopResponse or a string resource id for local failures such as a
     * missing request or response; mResponse holds a parsed failure body only when the subscriber
     * asked for one.
     */
    public static class MtopException extends Throwable{

        private MtopResponse mMtopResponse;
        private BaseOutDo mResponse;

        public BaseOutDo getResponse() {
            return mResponse;
        }

        public void setResponse(BaseOutDo response) {
            this.mResponse = response;
        }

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
         * server failures it returns the return message, falling back to the return code when the
         * message is blank.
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

        /**
         * Both this and getRetMsg return null for local failures, which have no response.
         */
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

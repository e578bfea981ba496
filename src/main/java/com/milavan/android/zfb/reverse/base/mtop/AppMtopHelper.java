/*
 * Runs an annotated mtop request off the main thread and reports back through a listener. The
 * short asyncRequest reads the response class from @MtopApi and delegates to the full form, which
 * packs the raw reply and its converted body into a Result on the IO side so that the main-thread
 * side decides success with the same test. sendRequest picks the project-specific send when the
 * request class has a non-blank @MtopProject. The listener's type parameter is not checked:
 * whatever class clazz names is what onMtopSuccess receives.
 */
package com.milavan.android.zfb.reverse.base.mtop;

import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.middleware.utils.StringUtils;

import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopResponse;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Callback-style mtop calls for the annotated requests: onLoading at once, the request on an IO
 * thread, then onMtopSuccess (the parsed response) or onMtopError (the raw response) on the main
 * thread.
 */
public class AppMtopHelper {

    /**
     * The response class is the one named by the request's @MtopApi.
     */
    @SuppressWarnings("unchecked")
    public static void asyncRequest(BaseMtopRequest request, OnMtopResultListener listener, Object extra) {
        MtopApi api = request.getApi();
        // A request class without @MtopApi gives a null class; the call still goes out, but even a
        // successful reply is then reported through onMtopError.
        Class<? extends BaseMtopResponse> clazz = api == null ? null : (Class<? extends BaseMtopResponse>) api.clazz();
        asyncRequest(request, clazz, listener, extra);
    }

    @SuppressWarnings("unchecked")
    public static void asyncRequest(final BaseMtopRequest request, final Class<? extends BaseMtopResponse> clazz,
                                    final OnMtopResultListener listener, final Object extra) {
        if (listener != null) {
            // Runs synchronously on the caller's thread, before any network work is scheduled.
            listener.onLoading(request, extra);
        }
        Observable.fromCallable(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                Result result = new Result();
                MtopResponse response = sendRequest(request);
                result.mtopResponse = response;
                // Conversion happens here on the IO thread, keeping parsing off the main thread;
                // an exception from sending or converting ends up in onError.
                if (response != null && response.isApiSuccess() && clazz != null) {
                    result.response = AppMtopManager.ConvertResponseToOutputResult(response, clazz);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // Exceptions thrown while sending or converting arrive here with no
                            // response, so listeners must accept a null first argument.
                            listener.onMtopError(null, request, e, extra);
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        if (listener == null) {
                            return;
                        }
                        MtopResponse response = result.mtopResponse;
                        // Same test as in call(), so success here means conversion was attempted
                        // for this very response.
                        if (response != null && response.isApiSuccess() && clazz != null) {
                            listener.onMtopSuccess(result.response, request, extra);
                        } else {
                            // Covers a null response, a server-side failure and a missing response
                            // class; the exception's message is the ret code, or null when there
                            // was no response.
                            listener.onMtopError(response, request, new MtopException(response), extra);
                        }
                    }
                });
    }

    private static MtopResponse sendRequest(BaseMtopRequest request) {
        // The annotation is read from the concrete request class; a missing or blank project name
        // falls back to the default send.
        MtopProject project = request.getClass().getAnnotation(MtopProject.class);
        if (project != null && !StringUtils.isBlank(project.project())) {
            return AppMtopManager.syncRequest(request, project.project());
        }
        return AppMtopManager.syncRequest(request);
    }

    /**
     * Carries both results from the IO thread to the main thread in a single emission.
     */
    private static class Result {
        MtopResponse mtopResponse;
        BaseMtopResponse response;
    }

    public interface OnMtopResultListener<T extends BaseMtopResponse> {

        void onLoading(BaseMtopRequest request, Object extra);

        void onMtopSuccess(T response, BaseMtopRequest request, Object extra);

        void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable throwable, Object extra);
    }

    /**
     * A failed call: the server's ret code and message (or no response at all).
     */
    public static class MtopException extends Exception {

        private MtopResponse mMtopResponse;

        public MtopException(MtopResponse response) {
            // The ret code becomes the exception message, so getMessage matches getRetCode.
            super(response == null ? null : response.getRetCode());
            mMtopResponse = response;
        }

        public MtopResponse getMtopResponse() {
            return mMtopResponse;
        }

        public String getRetCode() {
            return mMtopResponse == null ? null : mMtopResponse.getRetCode();
        }

        public String getRetMsg() {
            return mMtopResponse == null ? null : mMtopResponse.getRetMsg();
        }

        /** The server message, else the ret code. */
        public String getErrorMsg() {
            if (mMtopResponse == null) {
                return null;
            }
            // Example: a blank retMsg with a set retCode returns the code; when both are set the
            // message wins.
            return StringUtils.isBlank(mMtopResponse.getRetMsg()) ? mMtopResponse.getRetCode() : mMtopResponse.getRetMsg();
        }
    }
}

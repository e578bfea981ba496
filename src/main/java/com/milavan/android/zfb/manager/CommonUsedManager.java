/*
 * Reads and writes the logged-in user's collected items through session-bound mtop calls, always
 * with product id 0. The read result is posted on the default EventBus, and the reply to a write
 * is dropped. Each request method cancels the Subscription it is handed and returns the new one,
 * which the caller keeps for its next call. Requests take LoginManager's session at build time, so
 * they belong after login.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.GetUserCollectRequest;
import com.milavan.android.zfb.mtop.request.UpdateUserCollectRequest;
import com.milavan.android.zfb.mtop.response.GetUserCollectResponse;
import com.milavan.android.zfb.mtop.response.UpdateOftenUsedPageResponse;
import com.milavan.android.zfb.utils.DebugLog;

import de.greenrobot.event.EventBus;

import rx.Subscription;

public class CommonUsedManager {


    private CommonUsedManager() {
    }

    private static GetUserCollectRequest getUserCollectRequest() {
        GetUserCollectRequest request = new GetUserCollectRequest();
        request.setSession(LoginManager.getSession());
        // Product id is fixed at 0 in both builders, so the read and the update always send the
        // same id.
        request.setProductId(0L);
        return request;
    }

    public static UpdateUserCollectRequest getUpdateUserCollectRequest(String collect) {
        UpdateUserCollectRequest request = new UpdateUserCollectRequest();
        request.setSession(LoginManager.getSession());
        request.setProductId(0L);
        // collect is passed through as given, and its format is not checked here.
        request.setCollect(collect);
        return request;
    }

    /**
     * Cancels the caller's earlier handle first, so a rapid second update replaces the first one's
     * subscription.
     */
    public static Subscription updateUserCollectRequest(Subscription mCommonSubscription, UpdateUserCollectRequest request) {
        unsubscribeSafely(mCommonSubscription);
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<UpdateOftenUsedPageResponse>(UpdateOftenUsedPageResponse.class) {

            @Override
            protected void onResult(UpdateOftenUsedPageResponse result) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DebugLog.e(e.toString());
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    mtopException.printStackTrace();
                }
            }
        });
    }

    public static Subscription requestUserCollectRequest(Subscription mCommonSubscription) {
        unsubscribeSafely(mCommonSubscription);
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getUserCollectRequest()), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<GetUserCollectResponse>(GetUserCollectResponse.class) {

            @Override
            protected void onResult(GetUserCollectResponse result) {
                // Subscribers receive the whole GetUserCollectResponse, not just its data.
                EventBus.getDefault().post(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DebugLog.e(e.toString());
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    mtopException.printStackTrace();
                    // On an mtop failure an empty GetUserCollectResponse is still posted, so
                    // listeners get one event either way; errors of any other type post nothing.
                    EventBus.getDefault().post(new GetUserCollectResponse());
                }
            }
        });
    }


    /**
     * Null varargs, null entries and already-cancelled subscriptions are skipped, so repeated
     * cancels are harmless.
     */
    private static void unsubscribe(Subscription... subscriptions) {
        if (subscriptions != null && subscriptions.length > 0) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }


    public static void unsubscribeSafely(Subscription... subscriptions) {
        unsubscribe(subscriptions);
    }

}

/*
 * Sends two session-bound mtop calls for announcements. One fetches the current announcement list
 * and posts its first entry on the default EventBus. The other reports an announcement id as
 * consumed and ignores the reply. Both public request methods take the caller's previous
 * Subscription, cancel it first and return the new one, so the caller keeps that handle and passes
 * it back on the next call, leaving at most one request per handle running. Requests read
 * LoginManager's session when they are built, so they should be created after login.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.AnnouceRequest;
import com.milavan.android.zfb.mtop.request.ConsumeAnnouceRequest;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;
import com.milavan.android.zfb.mtop.response.ComsumeAnnounceResponse;
import com.milavan.android.zfb.utils.DebugLog;

import de.greenrobot.event.EventBus;

import rx.Subscription;

public class AnnounceManager {

    private AnnounceManager() {
    }

    /**
     * The session is captured now, so a request built before login, or kept across a logout,
     * carries whatever session was current at build time.
     */
    public static ConsumeAnnouceRequest getConsumeAnnounceRequest(String consumeAtId) {
        ConsumeAnnouceRequest request = new ConsumeAnnouceRequest();
        request.setSession(LoginManager.getSession());
        request.setAnnouceId(consumeAtId);
        return request;
    }

    private static AnnouceRequest getAnnounceRequest() {
        AnnouceRequest request = new AnnouceRequest();
        request.setSession(LoginManager.getSession());
        return request;
    }


    public static Subscription requestConsumeAnnounce(Subscription mAnnounceSubscription, ConsumeAnnouceRequest announceRequest) {
        unsubscribeSafely(mAnnounceSubscription);
        // The reply body is discarded, and only failures are logged.
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(announceRequest), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<ComsumeAnnounceResponse>(ComsumeAnnounceResponse.class) {

            @Override
            protected void onResult(ComsumeAnnounceResponse result) {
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

    public static Subscription requestAnnounceResponse(Subscription mAnnounceSubscription) {
        unsubscribeSafely(mAnnounceSubscription);
        // Success does not deliver the AnnounceResponse itself: subscribers must listen for the
        // element type of the result list, and they receive nothing when that list is null or
        // empty.
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getAnnounceRequest()), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<AnnounceResponse>(AnnounceResponse.class) {

            @Override
            protected void onResult(AnnounceResponse result) {
                if (result == null) {
                    DebugLog.d("没有公告数据");
                } else {
                    if (result.getData() != null && result.getData().getResult() != null && result.getData().getResult().size() > 0) {
                        // Only index 0 is posted, so for a list of three announcements the other
                        // two are dropped.
                        EventBus.getDefault().post(result.getData().getResult().get(0));
                    } else {
                        DebugLog.d("没有公告数据");
                    }
                }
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


    /**
     * Null varargs, an empty array, null entries and already-cancelled subscriptions are all
     * skipped, so cancelling the same handle twice does nothing the second time.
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

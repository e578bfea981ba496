/*
 * Network-backed SealDataSource that sends the seal-list and seal-operation requests through a
 * blocking MTOP call. Each method wraps that call in Observable.create. It subscribes on the IO
 * scheduler so the request runs off the main thread, and it delivers results on the Android main
 * thread. Both methods read the selected distribution center from UserManager and set the station
 * type from the user's role before sending. A null response becomes a network error, and an API
 * failure becomes an MtopException built from the response. On success the method emits one
 * converted response and then completes.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SealDataSourceMtop implements SealDataSource {
    @Override
    public Subscription getSealList(final String billNo, Subscriber<MtopViewSealList.Response> subscriber) {

        Subscription subscription = Observable.create(new Observable.OnSubscribe<MtopViewSealList.Response>() {
            @Override
            public void call(Subscriber<? super MtopViewSealList.Response> subscriber) {

                MtopViewSealList.Request request = new MtopViewSealList.Request();
                // Both requests in this class send the same permission code.
                request.setPermissionCode("transStationSeal");

                DistCenter center = UserManager
                        .getSelectDistCenter();

                request.stationId = center.getId();
                request.loadOrderCode = billNo;

                request.stationType = center.getProductId();
                // The station type follows the user's role: 2 when isZfb, otherwise 1 when isZpb,
                // otherwise 3. The first check that matches wins.
                if (UserManager.isZfb()) {
                    request.stationType = 2;
                } else if (UserManager.isZpb()) {
                    request.stationType = 1;
                } else {
                    request.stationType = 3;
                }

                // Blocks until the server answers; this is acceptable only because
                // subscribeOn(Schedulers.io()) runs this call body on an IO thread.
                MtopResponse mtopResponse = MtopImpl.syncRequest(request);

                // A null response counts as a network failure and is reported with a string
                // resource id instead of a server message.
                if (mtopResponse == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));

                } else if (mtopResponse.isApiSuccess()) {
                    // Converts the raw MTOP response into the typed Response class named by the
                    // second argument.
                    MtopViewSealList.Response response = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, MtopViewSealList.Response.class);

                    // Logs each seal only when logging is enabled. getData() never returns null
                    // because Response creates an empty SealCodeList on demand, but result inside
                    // it can still be null, hence the second check.
                    if (Config.showLog()) {
                        if (response.getData() != null && response.getData().result != null) {
                            for (SealData sd : response.getData().result) {
                                LogUtil.d(sd.toString());
                            }
                        }
                    }

                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } else {
                    // For an API-level failure the error wraps the whole MtopResponse, so the
                    // subscriber can inspect the server's error details.
                    subscriber.onError(new MtopMgr.MtopException(mtopResponse));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        return subscription;
    }

    @Override
    public Subscription doSealOperation(final String billNo, final String sealNo, final boolean isSeal, final Subscriber<MtopDoSeal.Response> subscriber) {

        Subscription subscription = Observable.create(new Observable.OnSubscribe<MtopDoSeal.Response>() {
            @Override
            public void call(Subscriber<? super MtopDoSeal.Response> subscriber) {


                MtopDoSeal.Request request = new MtopDoSeal.Request();
                request.setPermissionCode("transStationSeal");

                DistCenter center = UserManager
                        .getSelectDistCenter();

                // Reads the currently selected distribution center each time the request is built,
                // so a change of selection affects the next call.
                request.stationId = center.getId();
                request.loadOrderCode = billNo;
                if (UserManager.isZfb()) {
                    request.stationType = 2;
                } else if (UserManager.isZpb()) {
                    request.stationType = 1;
                } else {
                    request.stationType = 3;
                }

                request.sealCode = sealNo;
                // Timestamp taken from the device clock, in milliseconds, when the request is
                // built on the IO thread.
                request.sealOperate = System.currentTimeMillis();
                // Maps the flag to the API's codes: true sends 1 for sealing, false sends 2 for
                // unsealing.
                request.operationType = isSeal ? 1 : 2;

                MtopResponse mtopResponse = MtopImpl.syncRequest(request);

                if (mtopResponse == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));

                } else if (mtopResponse.isApiSuccess()) {
                    MtopDoSeal.Response response = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, MtopDoSeal.Response.class);

                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new MtopMgr.MtopException(mtopResponse));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        return subscription;
    }

}

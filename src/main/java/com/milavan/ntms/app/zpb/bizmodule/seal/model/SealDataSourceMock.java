/*
 * Canned SealDataSource that serves a fixed ten-item seal list with no network call. The list is
 * built on an IO thread and delivered on the Android main thread. doSealOperation does no work.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SealDataSourceMock implements SealDataSource {
    @Override
    public Subscription getSealList(final String billNo, Subscriber<MtopViewSealList.Response> subscriber) {

        // The observable emits exactly one response and then completes; it never calls onError.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<MtopViewSealList.Response>() {
            @Override
            public void call(Subscriber<? super MtopViewSealList.Response> subscriber) {

                MtopViewSealList.Response response = new MtopViewSealList.Response();
                response.data = new MtopViewSealList.Response.SealCodeList();
                // This resolves to the one-argument overload below, which builds the list, and not
                // to the interface method.
                response.data.result = getSealList(billNo);

                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        return subscription;
    }

    @Override
    public Subscription doSealOperation(String billNo, String sealNo, boolean isSeal, Subscriber<MtopDoSeal.Response> subscriber) {
        // Returns null and never notifies the subscriber.
        return null;
    }

    /**
     * Ignores billNo and builds ten SealData objects where only sealCode is set: the literal
     * prefix followed by the loop index, so i = 3 gives "3413241343".
     */
    public List<SealData> getSealList(String billNo) {

        List<SealData> list = new LinkedList<>();
        for (int i = 0; i < 10; i++) {
            SealData sd = new SealData();
            sd.sealCode = "341234134" + i;
            list.add(sd);
        }

        return list;
    }
}

/*
 * Contract for fetching a load order's seal list and for sealing or unsealing one seal; each call
 * sends its response to an RxJava Subscriber and returns the Subscription.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;

import rx.Subscriber;
import rx.Subscription;

public interface SealDataSource {

    Subscription getSealList(
            String billNo,
            Subscriber<MtopViewSealList.Response> subscriber
    );

    /**
     * isSeal selects sealing when true and unsealing when false.
     */
    Subscription doSealOperation(
            String billNo,
            String sealCode,
            boolean isSeal,
            Subscriber<MtopDoSeal.Response> subscriber
    );

}

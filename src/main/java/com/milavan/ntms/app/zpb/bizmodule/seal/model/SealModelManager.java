/*
 * Process-wide singleton that implements SealDataSource by forwarding both calls unchanged to a
 * SealDataSourceMtop created once in the private constructor. Callers get the one shared instance
 * through getInstance.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;

import rx.Subscriber;
import rx.Subscription;

public class SealModelManager implements SealDataSource {

    private static SealModelManager self = null;
    private SealDataSource dsMtop;

    private SealModelManager() {
        dsMtop = new SealDataSourceMtop();
    }

    public static SealModelManager getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (self == null) {
            synchronized (SealModelManager.class) {
                if (self == null) {
                    self = new SealModelManager();
                }
            }
        }

        return self;
    }


    @Override
    public Subscription getSealList(String billNo, Subscriber<MtopViewSealList.Response> subscriber) {
        // Passes arguments and subscriber straight through and returns the network source's
        // Subscription.
        return dsMtop.getSealList(billNo, subscriber);
    }

    @Override
    public Subscription doSealOperation(String billNo, String sealCode, boolean isSeal, Subscriber<MtopDoSeal.Response> subscriber) {
        return dsMtop.doSealOperation(billNo, sealCode, isSeal, subscriber);
    }

}

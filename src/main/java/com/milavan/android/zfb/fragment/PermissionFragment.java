/*
 * Gates a page's views on a permission and supplies shared request helpers for its subclasses.
 * onViewCreated checks the permission returned by the subclass's getPermission and hides the root
 * view when that permission is null or not granted. Otherwise it runs findView, initView and
 * registerView in that order. The Mtop transformer toggles the busy indicator around a request,
 * unsubscribe cancels Rx subscriptions that are still active, and PermissionSubscriber ignores
 * responses and errors that arrive while the fragment is not resumed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;

import rx.Subscription;

public abstract class PermissionFragment extends MFragment {

    /**
     * Shows the busy indicator when a request starts and hides it on error or completion.
     */
    protected MtopMgr.MtopTransformer mMtopTransformer = new MtopMgr.MtopTransformer() {
        @Override
        protected void doOnError() {
            showBusy(false);
        }

        @Override
        protected void doOnFirst() {
            showBusy(true);
        }

        @Override
        protected void doOnCompleted() {
            showBusy(false);
        }
    };

    public abstract PermissionManager.Permission getPermission();

    /** The permission the opening page passed in the arguments ("permission"), else the given one. */
    protected PermissionManager.Permission openerPermission(PermissionManager.Permission fallback) {
        // Returns the fallback when there are no arguments or no "permission" entry; a stored
        // value of another Serializable type throws ClassCastException.
        PermissionManager.Permission opener = getArguments() == null ? null
                : (PermissionManager.Permission) getArguments().getSerializable("permission");
        return opener != null ? opener : fallback;
    }

    public void  onViewCreated(View root, Bundle savedInstanceState) {
        // A page without permission hides its root and never runs findView or initView.
        if (!checkPermission()) {
            root.setVisibility(View.GONE);
        } else {
            // findView must come first because initView uses the views it finds, as the offline
            // deliver page does with its waybill field.
            findView(root, savedInstanceState);
            initView(root, savedInstanceState);
            registerView(root, savedInstanceState);
        }
    }

    protected void registerView(View root, Bundle savedInstanceState) {

    }

    public boolean checkPermission() {
        PermissionManager.Permission permission = getPermission();
        return permission == null ? false : PermissionManager.checkPermission(permission);
    }

    protected void unsubscribe(Subscription... subscription) {
        // Skips a null array, null entries and subscriptions that are already unsubscribed.
        if (subscription != null && subscription.length > 0) {
            for (Subscription subscri: subscription) {
                if (subscri != null) {
                    if (!subscri.isUnsubscribed()) {
                        subscri.unsubscribe();
                    }
                }
            }
        }
    }

    protected void unsubscribeBeforeRequest(Subscription... subscription) {
        unsubscribe(subscription);
    }

    public abstract class PermissionSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public PermissionSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        final public void onNext(BaseOutDo mtopResponse) {
            // Responses arriving while the fragment is not resumed are dropped; final keeps
            // subclasses from bypassing this check.
            if (isResumed()) {
                super.onNext(mtopResponse);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (isResumed()) {
                // Only MtopException errors show a toast, with a default message when theirs is
                // blank; other errors produce no message.
                if (e != null && e instanceof MtopMgr.MtopException) {
                    String errorMsg = ((MtopMgr.MtopException) e).getErrorMsg();
                    if (StringUtils.isBlank(errorMsg)) {
                        showToast(R.string.err_no_response);
                    } else {
                        showToast(errorMsg);
                    }
                }
            }
        }

    }
}

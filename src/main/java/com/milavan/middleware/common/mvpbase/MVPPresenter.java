/*
 * Generic presenter contract: a view is attached and detached, and the start, save, restore and
 * destroy calls are forwarded to it.
 */
package com.milavan.middleware.common.mvpbase;

/**
 * Presenter side of the MVP pair; the host fragment drives these lifecycle calls.
 */
public interface MVPPresenter<V> {
    void onViewAttach(V view);

    void onViewDetach();

    void destroyPresenter();

    void onStartPresenter();

    void onSave();

    void onRestore();
}

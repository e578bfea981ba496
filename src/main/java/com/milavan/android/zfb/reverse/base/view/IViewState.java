/*
 * Contract for views whose look follows an EnumViewState that can be set and read back.
 */
package com.milavan.android.zfb.reverse.base.view;

public interface IViewState {

    void setViewState(EnumViewState viewState);

    EnumViewState getViewState();
}

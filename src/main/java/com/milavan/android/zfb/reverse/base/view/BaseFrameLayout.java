/*
 * Base for custom views that inflate their own content once and react to a view state. Both
 * onFinishInflate and onAttachedToWindow lead to initContent, and mInited lets only the first run
 * inflate the layout and call onInit, so each view gets one initialisation however it was built.
 * setViewState stores the new state and hands old and new to the subclass, which does the
 * repainting.
 */
package com.milavan.android.zfb.reverse.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * FrameLayout that inflates its own content layout and has a colour state. The content is
 * inflated in onFinishInflate (after the subclass's field initialisers), or on first attach when
 * built in code.
 */
public abstract class BaseFrameLayout extends FrameLayout implements IViewState {

    private EnumViewState mViewState;
    /**
     * Kept from the constructor because onInit runs later; it stays null for views built with the
     * one-argument constructor.
     */
    private AttributeSet mAttrs;
    private boolean mInited = false;

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttrs = attrs;
    }

    protected abstract int getContentResourceId();

    protected abstract void onInit(Context context, AttributeSet attrs);

    protected abstract void onViewStateChanged(EnumViewState oldState, EnumViewState newState);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initContent();
    }

    private void initContent() {
        if (mInited) {
            return;
        }
        mInited = true;
        // A subclass may return 0 or less to skip inflation and still get onInit.
        if (getContentResourceId() > 0) {
            LayoutInflater.from(getContext()).inflate(getContentResourceId(), this, true);
        }
        onInit(getContext(), mAttrs);
    }

    @Override
    public void setViewState(EnumViewState viewState) {
        EnumViewState old = mViewState;
        mViewState = viewState;
        // Called even when the new state equals the old one, and the old state is null on the
        // first call.
        onViewStateChanged(old, viewState);
    }

    @Override
    public EnumViewState getViewState() {
        return mViewState;
    }
}

/*
 * Mutable holder for four values: a request code, a source MFragment, a result code and an untyped
 * result, each with a plain getter and setter. Nothing is validated, so the codes read 0 and the
 * references read null until they are set.
 */
package com.milavan.middleware.common.base.holder;

import com.milavan.middleware.common.base.MFragment;

public class FragmentBundle {
    
    private int mRequestCode;
    
    private MFragment mSrcFragment;
    
    private int mResultCode;
    
    /**
     * Typed as Object, so a reader must cast it to whatever type was passed to setResult.
     */
    private Object mResult;
    
    public Object getResult() {
        return mResult;
    }
    
    public void setResult(Object mResult) {
        this.mResult = mResult;
    }
    
    public MFragment getSrcFragment() {
        return mSrcFragment;
    }
    
    public void setSrcFragment(MFragment mSrcFragment) {
        this.mSrcFragment = mSrcFragment;
    }
    
    public int getRequestCode() {
        return mRequestCode;
    }
    
    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }
    
    public int getResultCode() {
        return mResultCode;
    }
    
    public void setResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}

/*
 * Shows a signature pad and, on save, hands the drawn signature to a background task that the
 * subclass supplies, then returns the task's string result to the caller. The Save button passes
 * the pad's bitmap to SimpleAsynModel.doTask under WHAT_ENCODER_JBIG. onLoading, onError and
 * onHandlerResult react to that same code: the last two recycle a Bitmap key, and a non-empty
 * result goes to onUploadSuccess, which sets RESULT_OK with the string under JPG_PATH and
 * finishes.
 */
package com.milavan.middleware.common.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.milavan.middleware.common.R;
import com.milavan.ntms.lib.widget.signpad.SignaturePad;
import com.milavan.umbra.common.bridge.SimpleAsynModel;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.ValidateUtil;

/**
 * 获取并上传签名图片
 */
public abstract class XAbsSignatureActivity extends BaseActivity {
    private SignaturePad mSignaturePad;
    protected Button mClearButton;
    protected Button mSaveButton;

    protected ImageView mArrowBack;

    /**
     * Task code passed to doTask and matched in onLoading, onError and onHandlerResult, so the
     * callbacks can tell the signature task apart from other work.
     */
    private static final int WHAT_ENCODER_JBIG = 4097;
    /**
     * Extra key under which onUploadSuccess returns the task's string result to the calling
     * activity.
     */
    public static final String JPG_PATH = "jbgPath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_signature_pad);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
        mArrowBack = (ImageView)findViewById(R.id.ic_arrow_back_sign);
        // Finishes on the first ACTION_DOWN and consumes it; every other action returns false, so
        // the event is left unconsumed.
        mArrowBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == mArrowBack){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            finish();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        mSignaturePad = (SignaturePad)findViewById(R.id.signature_pad);
        // Save and Clear are enabled while the pad reports a signature and disabled when it is
        // cleared; the buttons are looked up below, so this listener needs them to be set before
        // the pad fires.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }

        });

        mClearButton = (Button)findViewById(R.id.clear_button);
        mSaveButton = (Button)findViewById(R.id.save_button);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current signature bitmap to the subclass task; its result arrives in
                // onHandlerResult and its failure in onError.
                SimpleAsynModel.doTask(WHAT_ENCODER_JBIG, XAbsSignatureActivity.this, mSignaturePad.getSignatureBitmap(),
                        getISimpleTaskImpl());
            }
        });
    }

    /**
     * Subclasses supply the work that turns the signature Bitmap into a String; a null or empty
     * result is reported as a failed save.
     */
    protected abstract  SimpleAsynModel.ISimpleTask<Bitmap, String> getISimpleTaskImpl();

    @Override
    public void onLoading(Object key, int what) {
        switch (what) {
            case WHAT_ENCODER_JBIG:
                // Shows the busy indicator while the signature task is loading.
                showBusy(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Object key, int what, String errMsg, AsynEventException exception) {
        switch (what) {
            case WHAT_ENCODER_JBIG:
                //如果转换过程中失败,需要对传进来的bitmap做个清理工作.
                if(key != null && key instanceof Bitmap){
                    Bitmap bmp = (Bitmap) key;
                    bmp.recycle();
                }
                break;
            default:
                // Errors from any other task code go to the base class handling.
                super.onError(key, what, errMsg, exception);
                break;
        }
    }


    @Override
    public void onHandlerResult(Object key, int what, Object result) {
        switch (what) {
            case WHAT_ENCODER_JBIG:
                //转换过后就清理原始bmp.
                if(key != null && key instanceof Bitmap){
                    Bitmap bmp = (Bitmap) key;
                    bmp.recycle();
                }
                // A null result, or one whose text ValidateUtil judges empty, shows a retry toast
                // and keeps the activity open so the user can save again.
                boolean isEmpty = result == null || ValidateUtil.validateEmpty(result.toString());
                if(isEmpty){
                    Toast.makeText(this, "签名保存失败,请重新重试",
                            Toast.LENGTH_LONG).show();
                }else{
                    onUploadSuccess(result.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the result string to the caller as RESULT_OK under JPG_PATH and closes; subclasses
     * may override this to handle the result another way.
     */
    protected void onUploadSuccess(String tagUrl){
        Intent mIntent = new Intent();
        mIntent.putExtra(JPG_PATH , tagUrl);
        setResult(RESULT_OK,mIntent);
        finish();
    }

}

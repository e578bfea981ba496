/*
 * Scans a code either live from the camera through ZBarScannerView or from an image the user
 * picks, and returns the decoded text to the caller under key_qcode_result. Camera hits arrive in
 * handleResult, while picked images go through onActivityResult and DecodeLocalPicAsyncTask; both
 * paths end in dealScanResult. In waybill-verify mode, a result that verifyResult accepts first
 * plays an error sound and shows the warning view, then is still returned after a delay through
 * mHandler. onResume starts the camera and a scan-line animation driven by mHandler, and onPause
 * and onDestroy stop them.
 */
package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.router.RouterManager;
import com.milavan.wireless.zbar.ZBarScannerView;

import java.io.FileNotFoundException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * @desc: 二维码扫描
 */
public class ZbarCameraActivity extends Activity implements ZBarScannerView.ResultHandler {
    private final String TAG = ZbarCameraActivity.class.getSimpleName();
    private ZBarScannerView mZbarScannerView;
    private ImageScanner mImageScanner;
    private ImageView mCameraContentView;
    private ImageView mCameraMoveView;
    private View mBackView;
    private View mSelectImageView;
    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int REQ_IMAGE = 20001;
    private View mLightView;

    private View mWarnView;

    /**
     * Set from the intent extra or the router URI in onInitViews; verifyResult is consulted only
     * when this is true.
     */
    private boolean mIsVerifyWaybill = false;

    private TranslateAnimation mTranslateAnimation;

    /**
     * Message that polls until the frame is laid out, then starts the scan-line animation;
     * mIsStartMove keeps startMove and stopMove from posting or clearing it twice.
     */
    private static final int MSG_UPDATE_MOVE = 30001;
    private boolean mIsStartMove = false;

    /**
     * Delayed message that ends the warning display and returns the result held in msg.obj.
     */
    private static final int MSG_CLOSE_RESULTNOTIFY = 40001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar);
        onInit();
    }

    private void onInit() {
        onFindViews();
        onInitViews();
        onRegisterViews();
    }

    private void onFindViews() {
        mZbarScannerView = (ZBarScannerView) findViewById(R.id.zbar_view);
        mCameraContentView = (ImageView) findViewById(R.id.camera_code_center_id);
        mCameraMoveView = (ImageView) findViewById(R.id.camera_code_move_id);
        mBackView = findViewById(R.id.camera_code_back_id);
        mSelectImageView = findViewById(R.id.camera_code_image_id);
        mLightView = findViewById(R.id.camera_code_light_id);

        mWarnView = findViewById(R.id.camera_noorder_id);
    }

    private void onInitViews() {
        mWarnView.setVisibility(View.GONE);

        if(getIntent() != null){
            mIsVerifyWaybill = getIntent().getBooleanExtra("key_verify_waybill", false);
        }
        // A router URI, when present, overrides the extra; if that URI lacks the parameter, the
        // flag falls back to false even when the extra was true.
        Uri uri = RouterManager.getUri(getIntent());
        if(uri != null) {
            mIsVerifyWaybill = uri.getBooleanQueryParameter("key_verify_waybill", false);
        }
    }

    private void onRegisterViews() {
        mBackView.setOnClickListener(mOnViewClickListener);
        mSelectImageView.setOnClickListener(mOnViewClickListener);
        mLightView.setOnClickListener(mOnViewClickListener);
    }

    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBackView) {
                finish();
            } else if (v == mSelectImageView) {
                showImageChooser();
            } else if (v == mLightView) {
                if(mZbarScannerView != null){
                    mZbarScannerView.toggleFlash();
                }
            }
        }
    };

    private void showImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Log.e("zbar_dev", "showImageChooser");
        startActivityForResult(intent, REQ_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data starts decoding; cancelling the picker leaves
        // the camera view as it was.
        if (requestCode == REQ_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            Toast.makeText(getApplicationContext(), "解析图片中，请稍后。", Toast.LENGTH_SHORT).show();
            // The background task reads mImageScanner, so it is taken from the scanner view on the
            // main thread before the task starts.
            mImageScanner = mZbarScannerView.getScanner();
            DecodeLocalPicAsyncTask mDecodeLocalPicAsyncTask = new DecodeLocalPicAsyncTask();
            mDecodeLocalPicAsyncTask.execute(selectedImage);
        }
    }

    private class DecodeLocalPicAsyncTask extends AsyncTask<Uri, Void, String> {
        @Override
        protected String doInBackground(Uri... params) {
            // An empty string signals failure; onPostExecute treats any non-empty text as success.
            String result = "";
            Uri selectedImage = params[0];
            Bitmap bitmap = null;
            try {
                bitmap = createBitmap(selectedImage);
            } catch (Exception e) {
                Log.e(TAG, "Fail to get bitmap from uri :" + selectedImage.toString());
            }
            // 图片无法解码时按解析失败处理
            if (bitmap == null) {
                return result;
            }

            // Pixels are copied out before the bitmap is recycled; the array holds width * height
            // ints, so a 480 by 800 bitmap needs 384,000 entries.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();

            // The pixels are wrapped as RGB4 and then converted to Y800 greyscale, which is the
            // format handed to the scanner.
            Image barcode = new Image(width, height, "RGB4");
            barcode.setData(pixels);

            System.gc();

            // A non-zero return means symbols were found; when there are several, the last one
            // with non-empty data wins.
            int re = mImageScanner.scanImage(barcode.convert("Y800"));
            if (re != 0) {
                SymbolSet symbolSet = mImageScanner.getResults();
                for (Symbol sym : symbolSet) {
                    String symData = sym.getData();
                    if (!TextUtils.isEmpty(symData)) {
                        result = symData;
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Type 2 marks a picked image; on failure dealScanResult shows a toast and restarts
            // the camera scan.
            dealScanResult(result.length() > 0, 2, result);
        }

    }


    /**
     * Decodes twice: first only the bounds, to pick a sample size aimed at roughly 480 by 800,
     * then the pixels with that size and the ALPHA_8 config. A stream that cannot be opened throws
     * FileNotFoundException, which doInBackground turns into a failed scan.
     */
    private Bitmap createBitmap(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(
                selectedImage), null, options);
    }

    /**
     * Picks the larger rounded ratio of actual to requested size, or 1 when the image already
     * fits. Example: 960 wide by 3200 high against 480 by 800 gives a width ratio of 2 and a
     * height ratio of 4, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    private void startMove() {
        if (mIsStartMove) {
            return;
        }
        mIsStartMove = true;
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10);
    }

    private void stopMove() {
        if (!mIsStartMove) {
            return;
        }
        mIsStartMove = false;
        mHandler.removeMessages(MSG_UPDATE_MOVE);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_MOVE && mIsStartMove) {
                // Before layout the content view has height 0, so the message is reposted every 10
                // ms until there is a real height to animate across.
                if (mCameraContentView.getHeight() == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10);
                    return;
                }
                // The scan line slides from the top of the frame down its full height over 4
                // seconds and repeats without end.
                mTranslateAnimation = new TranslateAnimation(0, 0, 0, mCameraContentView
                    .getHeight());
                mTranslateAnimation.setDuration(4000);
                mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                mTranslateAnimation.setRepeatCount(Animation.INFINITE);
                mCameraMoveView.startAnimation(mTranslateAnimation);
            } else if (msg.what == MSG_CLOSE_RESULTNOTIFY) {
                mWarnView.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("key_qcode_result", (String)msg.obj);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mZbarScannerView != null) {
            //设置回调类
            mZbarScannerView.setResultHandler(this);
            //开启相机
            mZbarScannerView.startCamera();
            //默认关闭闪关灯模式
            mZbarScannerView.setFlash(false);
            //开启自动聚焦
            mZbarScannerView.setAutoFocus(true);
            //开始扫描
            if (!mZbarScannerView.getScanState()) {
                mZbarScannerView.startScan();
            }
        }
        // The scan-line animation is requested on every resume; stopMove in onPause clears the
        // flag so startMove can post again.
        startMove();
    }

    @Override
    protected void onPause() {
        if (mZbarScannerView != null) {
            //关闭扫描等待
            mZbarScannerView.stopScan();
            //关闭相机
            mZbarScannerView.stopCamera();
            //取消回调
            mZbarScannerView.removeResultHandler();
        }
        stopMove();
        super.onPause();
    }

    /**
     * Hook for subclasses, consulted only in waybill-verify mode; returning true plays the error
     * sound and shows the warning before the result is returned. Here it always returns false, so
     * the result is returned at once.
     */
    protected boolean verifyResult(String result){
        return false;
    }

    /**
     * type is 1 for a camera hit and 2 for a picked image; only picked images reach the failure
     * branch, because handleResult calls this only on success.
     */
    private void dealScanResult(boolean isSuccess, int type, String contents) {
        if (isSuccess) {
            if(mIsVerifyWaybill && verifyResult(contents)){
                playError();
                mWarnView.setVisibility(View.VISIBLE);
                if(mHandler != null){
                    Message msg = Message.obtain();
                    msg.what = MSG_CLOSE_RESULTNOTIFY;
                    msg.obj = contents;
                    mHandler.sendMessageDelayed(msg, 3000);
                }
            }else{
                final Intent data = new Intent();
                data.putExtra("key_qcode_result", contents);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            if (type == 2) {
                Toast.makeText(getApplicationContext(), "图片解析失败", Toast.LENGTH_LONG).show();
                if (mZbarScannerView != null) {
                    mZbarScannerView.startScan();
                }
            }
        }
    }

    @Override
    public boolean handleResult(com.milavan.wireless.zbar.Result rawResult) {
        //可以在这里取结果
        boolean isSuccess = false;
        // Null, missing or blank contents are rejected and leave scanning running; accepted
        // contents stop the scan before the result is handled.
        if (rawResult != null && rawResult.getContents() != null && !"".equals(rawResult.getContents().trim())) {
            isSuccess = true;
            if (mZbarScannerView != null) {
                mZbarScannerView.stopScan();
            }
            dealScanResult(isSuccess, 1, rawResult.getContents());
        }
        return isSuccess;
    }

    /**
     * Plays a named audio file through TtsEngine at once; the wrappers below pass fixed file
     * names.
     */
    protected void playSound(String soundFileName) {
        TtsEngine.instance().playAudioFileImmediately(soundFileName);
    }

    protected void playSuccess(){
        playSound("right.mp3");
    }

    protected void playWarn(){
        playSound("warn.wav");
    }

    protected void playError(){
        playSound("error.wav");
    }

    protected void playDuplcate(){
        playSound("duplicate.mp3");
    }

    @Override
    protected void onDestroy() {
        // Repeats the onPause shutdown of the scanner view and also cancels the scan-line
        // animation.
        if (mZbarScannerView != null) {
            //关闭扫描等待
            mZbarScannerView.stopScan();
            //关闭相机
            mZbarScannerView.stopCamera();
            //取消回调
            mZbarScannerView.removeResultHandler();
        }
        if (mTranslateAnimation != null) {
            mTranslateAnimation.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Stacks a SurfaceView and a ViewFinderView and drives a Camera through them; preview starts once
 * both the camera and the surface exist, whichever comes second. Frames are pulled one at a time
 * with one-shot callbacks. The decode runs on a single daemon thread, and its result is posted to
 * the main handler, which clears mDecoding, delivers, and requests the next frame. mScanning gates
 * every step, so stopScan or a taken result ends the chain.
 */
package com.milavan.wireless.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * Camera preview with the ViewFinderView overlay. While scanning, preview frames are decoded one at
 * a time on a worker thread and every non-empty barcode goes to the ResultHandler on the main
 * thread; a handler returning true has taken the result, and scanning then pauses until
 * startScan(). Without a camera (or its permission) the view shows only the overlay.
 */
public class ZBarScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "ZBarScannerView";

    public interface ResultHandler {
        /** true when the result was taken and scanning should pause. */
        boolean handleResult(Result rawResult);
    }

    private final SurfaceView mPreview;
    private final ViewFinderView mViewFinderView;
    private final ImageScanner mScanner = new ImageScanner();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker, so at most one frame is decoded at a time.
     */
    private ExecutorService mDecoder = newDecoder();

    private static ExecutorService newDecoder() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "zbar-decode");
                t.setDaemon(true);
                return t;
            }
        });
    }

    private ResultHandler mResultHandler;
    private List<BarcodeFormat> mFormats = new ArrayList<>();
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mScanning;
    /**
     * True from the moment a frame is handed to the decoder until its result is handled on the
     * main thread; while it is set, requestFrame asks for no new frame.
     */
    private boolean mDecoding;
    private boolean mFlash;
    private boolean mAutoFocus = true;

    public ZBarScannerView(Context context) {
        this(context, null);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewFinderView = new ViewFinderView(context);
        addView(mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without this, a view detached and attached again would drop every frame, since
        // onPreviewFrame returns early when the decoder is shut down.
        if (mDecoder.isShutdown()) {
            mDecoder = newDecoder();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdown lets a decode already in progress finish, and its posted result still runs on
        // the main handler.
        mDecoder.shutdown();
        super.onDetachedFromWindow();
    }

    public void setResultHandler(ResultHandler handler) {
        mResultHandler = handler;
    }

    public void removeResultHandler() {
        mResultHandler = null;
    }

    /** Formats the caller wants; the decoder reports whatever it reads, the list is kept for it. */
    public void setFormats(List<BarcodeFormat> formats) {
        mFormats = formats == null ? new ArrayList<BarcodeFormat>() : formats;
    }

    public ImageScanner getScanner() {
        return mScanner;
    }

    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (Throwable e) {
            Log.w(TAG, "no camera: " + e);
            mCamera = null;
        }
        mViewFinderView.setParam(0, mCamera != null);
        mViewFinderView.setupViewFinder();
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (mCamera != null && mSurfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        // Clearing mScanning first makes deliver drop any decode result still in flight.
        mScanning = false;
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (Throwable e) {
                Log.w(TAG, "release camera: " + e);
            }
            mCamera = null;
        }
    }

    public void startScan() {
        mScanning = true;
        // Without a camera, or while a frame is decoding, this requests nothing; the decode
        // completion calls requestFrame again.
        requestFrame();
    }

    public void stopScan() {
        mScanning = false;
    }

    public boolean getScanState() {
        return mScanning;
    }

    public void setFlash(boolean flag) {
        mFlash = flag;
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters p = mCamera.getParameters();
            List<String> modes = p.getSupportedFlashModes();
            String mode = flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // Torch mode is used for on. A device that does not list the mode keeps its current
            // flash, while mFlash still reports the request.
            if (modes != null && modes.contains(mode)) {
                p.setFlashMode(mode);
                mCamera.setParameters(p);
            }
        } catch (Throwable e) {
            Log.w(TAG, "flash: " + e);
        }
    }

    public boolean getFlash() {
        return mFlash;
    }

    public void toggleFlash() {
        setFlash(!mFlash);
    }

    public void setAutoFocus(boolean state) {
        mAutoFocus = state;
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters p = mCamera.getParameters();
            List<String> modes = p.getSupportedFocusModes();
            // Only continuous-picture focus is applied; turning the state off leaves the camera's
            // current mode in place.
            if (state && modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(p);
            }
        } catch (Throwable e) {
            Log.w(TAG, "focus: " + e);
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            // A fixed rotation of 90 degrees for a portrait layout. It turns only the on-screen
            // preview, not the bytes passed to onPreviewFrame.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            // Reapplies the stored flash and focus choices to the newly opened camera.
            setFlash(mFlash);
            setAutoFocus(mAutoFocus);
            requestFrame();
        } catch (Throwable e) {
            Log.w(TAG, "preview: " + e);
        }
    }

    private void requestFrame() {
        // No camera, not scanning, or a frame already decoding each mean no callback is
        // registered, which is what pauses the pipeline.
        if (mCamera != null && mScanning && !mDecoding) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            } catch (Throwable e) {
                Log.w(TAG, "frame: " + e);
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A frame arriving after stopScan or detach is dropped, and the request chain then waits
        // for startScan.
        if (!mScanning || data == null || camera == null || mDecoder.isShutdown()) {
            return;
        }
        final Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Throwable e) {
            return;
        }
        // Set before execute, so no further frame is requested until the posted completion clears
        // the flag.
        mDecoding = true;
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                final String contents = decode(data, size.width, size.height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before deliver so that requestFrame can proceed; if deliver
                        // stops scanning, requestFrame does nothing.
                        mDecoding = false;
                        deliver(contents);
                        requestFrame();
                    }
                });
            }
        });
    }

    /** Luminance (Y) plane of an NV21 frame as grey pixels, scanned like a picture. */
    private String decode(byte[] nv21, int width, int height) {
        try {
            // One int per pixel; for example, 640x480 gives 307200 ints. Only the first
            // width*height bytes, the Y plane of NV21, are read. The loop also stops at the end of
            // the array, so a short buffer leaves the remaining pixels 0.
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length && i < nv21.length; i++) {
                int y = nv21[i] & 0xff;
                // Each luma byte becomes an opaque grey with equal red, green and blue; for
                // example, 0x80 gives 0xff808080.
                pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
            }
            // The grey ints are wrapped as RGB4 and converted to Y800, the single-channel grey
            // format the scanner reads.
            Image image = new Image(width, height, "RGB4");
            image.setData(pixels);
            synchronized (mScanner) {
                if (mScanner.scanImage(image.convert("Y800")) != 0) {
                    SymbolSet symbols = mScanner.getResults();
                    for (Symbol sym : symbols) {
                        // The first symbol with non-empty text wins, and any others in the same
                        // frame are ignored.
                        if (!TextUtils.isEmpty(sym.getData())) {
                            return sym.getData();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "decode: " + e);
        }
        return null;
    }

    private boolean deliver(String contents) {
        // A result is dropped when scanning stopped while the frame decoded, when nothing was
        // read, or when no handler is set.
        if (!mScanning || TextUtils.isEmpty(contents) || mResultHandler == null) {
            return false;
        }
        boolean taken = mResultHandler.handleResult(new Result(contents));
        if (taken) {
            // Pausing here means the requestFrame that follows deliver asks for nothing until
            // startScan.
            mScanning = false;
        }
        return taken;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mViewFinderView.setupViewFinder();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                // Preview stops with the surface but the camera stays open, and a later
                // surfaceCreated restarts it.
                mCamera.stopPreview();
            } catch (Throwable e) {
                Log.w(TAG, "stop preview: " + e);
            }
        }
    }
}

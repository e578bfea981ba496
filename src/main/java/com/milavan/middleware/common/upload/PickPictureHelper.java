/*
 * Helps a screen get a picture and turn it into a small JPEG ready for upload. A picture comes
 * either from a gallery pick or from the camera writing into a timestamped file in the album
 * directory on external storage; the caller keeps the returned path and handles the activity
 * result itself. createBitmapAsyn and compressBitmapAsyn decode or scale the picture on an io
 * thread. They save it in the album's upload subdirectory, lowering JPEG quality until it fits 200
 * KB, and report to an OnCreateBitmapListener on the main thread through BitmapSubscriber. The
 * saved name is the source name plus a dot and either the order number or a fixed postfix, which
 * lets getOriginalName and deleteUploadImageFile find the album original again.
 */
package com.milavan.middleware.common.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.lib.widget.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PickPictureHelper {
    /**
     * Pixel limit used for both sides, by the decode sampling in createBitmap and by the scaling
     * in compressBitmap.
     */
    private static final int LIMITED_WIDTH = 1000;
    private static final int LIMITED_HEIGHT = 1000;
    /**
     * 200 * 1024 = 204800 bytes. compressAndSaveImage keeps re-encoding at lower quality until the
     * JPEG bytes are at or below this.
     */
    private static final long MAX_UPLOAD_IMAGE_SIZE = 200 * 1024;  // 200k
    /**
     * Appended to the external storage path, so the album is <storage>/zfb/image/ and uploads go
     * into its upload subdirectory.
     */
    public static final String ALBUM_DIR = "/zfb/image/";

    /**
     * Used as the saved file's last name part when no order number is given, e.g. "ZFB_x.jpg.zfb".
     */
    public static final String TAKE_PICTURE_FILE_POSTFIX = "zfb";

    /**
     * Prefix of camera file names. Together with the timestamp and PICTURE_FILE_SUFFIXES this
     * gives names like ZFB_yyyyMMdd_HHmmss.jpg.
     */
    private static final String TAKE_PICTURE_FILE_SUFFIXES = "ZFB_";
    private static final String PICTURE_FILE_SUFFIXES = ".jpg";

    /**
     * 图片是否合法, 图片是否相册内找取的
     *
     * @param picturePath
     * @return
     */
    public static boolean isPictureValid(String picturePath) {
        // True only for a non-blank path outside the album directory, so this helper's own camera
        // files are rejected. If the album directory cannot be made, any non-blank path passes.
        boolean output = false;
        if (!StringUtils.isBlank(picturePath)) {
            File albumDir = getAlbumDir();
            output = albumDir == null || !picturePath.startsWith(albumDir.getAbsolutePath());
        }
        return output;
    }

    /**
     * 选择图片
     *
     * @param activity
     * @param requestCode
     */
    public static void pickPicture(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


            // The pick intent is started only if some activity can handle it;
            // startActivityForResult with no handler would throw ActivityNotFoundException.
            // Without one, a toast is shown instead.
            PackageManager packageManager = XCommonManager.getContext().getPackageManager();
            List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int pickPictureActivitySize = activities.size();
            if (pickPictureActivitySize > 0) {
                Intent wrappedIntent = Intent.createChooser(intent, activity.getString(R.string.picture_title_select_picture));
                activity.startActivityForResult(wrappedIntent, requestCode);
            } else {
                ToastHelper.showCostome(activity, R.drawable.icon_send_infomation, R.string.picture_open_pick_picture_fail);
            }
        }
    }

    /**
     * 选择图片
     *
     * @param fragment
     * @param requestCode
     */
    public static void pickPicture(Fragment fragment, int requestCode) {
        // A fragment that is not attached has no activity to start the chooser from, so nothing
        // happens.
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


            PackageManager packageManager = XCommonManager.getContext().getPackageManager();
            List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int pickPictureActivitySize = activities.size();
            if (pickPictureActivitySize > 0) {
                Intent wrappedIntent = Intent.createChooser(intent, fragment.getString(R.string.picture_title_select_picture));
                fragment.startActivityForResult(wrappedIntent, requestCode);
            } else {
                ToastHelper.showCostome(fragment.getContext(), R.drawable.icon_send_infomation, R.string.picture_open_pick_picture_fail);
            }
        }
    }

    /** The camera app gets the file through the app's provider: a file uri may not leave the app. */
    private static void putOutputFile(Intent intent, File file) {
        // getUriForFile throws if this authority does not match a declared FileProvider. The write
        // grant lets the camera app fill the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(XCommonManager.getContext(),
                XCommonManager.getContext().getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * 拍照
     *
     * @param activity
     * @param requestCode
     * @return 拍照文件绝对路径
     */
    public static String takePicture(Activity activity, int requestCode) {
        // Returns the absolute path the camera will write to; the caller must keep it, because the
        // result intent does not carry it. Returns null when the activity is null or no camera app
        // is found.
        String takePictureFilePath = null;
        if (activity != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = null;
            try {
                file = createImageFile();

                if (file != null) {
                    takePictureFilePath = file.getAbsolutePath();
                    putOutputFile(intent, file);
                } else {
                    return takePictureFilePath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            PackageManager packageManager = XCommonManager.getContext().getPackageManager();
            List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int pickPictureActivitySize = activities.size();
            if (pickPictureActivitySize > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                ToastHelper.showCostome(activity, R.drawable.icon_send_infomation, R.string.picture_open_take_picture_fail);
                // Cleared so the caller does not wait for a file that no camera will write.
                takePictureFilePath = null;
            }
        }
        return takePictureFilePath;
    }

    /**
     * 拍照
     *
     * @param fragment
     * @param requestCode
     * @return 拍照文件绝对路径
     */
    public static String takePicture(Fragment fragment, int requestCode) {
        String takePictureFilePath = null;
        // Same flow as the Activity version, but the result is delivered to the fragment's
        // onActivityResult.
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = null;
            try {
                file = createImageFile();

                if (file != null) {
                    takePictureFilePath = file.getAbsolutePath();
                    putOutputFile(intent, file);
                } else {
                    return takePictureFilePath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            PackageManager packageManager = XCommonManager.getContext().getPackageManager();
            List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int pickPictureActivitySize = activities.size();
            if (pickPictureActivitySize > 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                ToastHelper.showCostome(fragment.getContext(), R.drawable.icon_send_infomation, R.string.picture_open_take_picture_fail);
                takePictureFilePath = null;
            }
        }
        return takePictureFilePath;
    }


    /**
     * On success the order is onBeforeCreate, then onSuccess once both the bitmap and the saved
     * file exist, then onAfterCreate. An error calls onFail instead, possibly with a null
     * throwable, and onAfterCreate does not follow it.
     */
    public interface OnCreateBitmapListener {
        void onBeforeCreate();

        void onSuccess(Bitmap bitmap, String uploadFilePath, String orignFilePath);

        void onFail(Throwable throwable);

        void onAfterCreate();
    }

    /**
     * 异步创建图片
     *
     * @param context
     * @param orderNumber 订单号, 可以为空
     * @param orignPath
     * @param listener
     */
    public static void createBitmapAsyn(Context context, String orderNumber, String orignPath, OnCreateBitmapListener listener) {
        LogUtil.d("takepicture: createBitmapAsyn 1");
        // Bad arguments fail at once on the caller's thread: onFail(null) is called without
        // onBeforeCreate.
        if (context != null && !StringUtils.isBlank(orignPath) && listener != null) {
            // The first subscribeOn(io) decides where the create body runs. The later
            // subscribeOn(mainThread) makes doOnSubscribe, and so onBeforeCreate, run on the main
            // thread. observeOn delivers every listener call on the main thread.
            Observable
                    .create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            Bitmap orignBitmap = null;
                            try {
                                orignBitmap = createBitmap(context, orignPath);
                                if (orignBitmap == null) {
                                    LogUtil.d("takepicture: createBitmapAsyn 4");
                                    subscriber.onError(null);
                                } else {
                                    LogUtil.d("takepicture: createBitmapAsyn 5");
                                    // The bitmap is emitted first. BitmapSubscriber waits for the
                                    // saved file before calling onSuccess.
                                    subscriber.onNext(orignBitmap);

                                    // For orignPath "/a/ZFB_x.jpg" and order "123", the saved name
                                    // is "ZFB_x.jpg.123"; with a blank order it is
                                    // "ZFB_x.jpg.zfb".
                                    StringBuilder orignFileName = (new StringBuilder(new File(orignPath)
                                            .getName()))
                                            .append(".");
                                    if (StringUtils.isBlank(orderNumber)) {
                                        LogUtil.d("takepicture: createBitmapAsyn 6");
                                        orignFileName.append(TAKE_PICTURE_FILE_POSTFIX);
                                    } else {
                                        LogUtil.d("takepicture: createBitmapAsyn 7");
                                        orignFileName.append(orderNumber);
                                    }
                                    File file = compressAndSaveImage(orignBitmap, getUploadDir().getAbsolutePath(), orignFileName.toString());
                                    if (file != null) {
                                        LogUtil.d("takepicture: createBitmapAsyn 8");
                                        subscriber.onNext(file);
                                    } else {
                                        LogUtil.d("takepicture: createBitmapAsyn 9");
                                        subscriber.onError(null);
                                    }
                                    LogUtil.d("takepicture: createBitmapAsyn 10");
                                    subscriber.onCompleted();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            listener.onBeforeCreate();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber(listener, orignPath));
        } else {
            if (listener != null) {
                LogUtil.d("takepicture: createBitmapAsyn 2");
                listener.onFail(null);
            }
            LogUtil.d("takepicture: createBitmapAsyn 3");
        }
    }

    /**
     * 异步压缩图片
     *
     * @param bitmap
     * @param orderNumber
     * @param orignPath
     * @param listener
     */
    public static void compressBitmapAsyn(final Bitmap bitmap, final String orderNumber, final String orignPath, final OnCreateBitmapListener listener) {
        // Scales an already decoded bitmap so its longer side becomes 1000, then saves it. Unlike
        // createBitmapAsyn, the name is built from the whole orignPath string, and onSuccess
        // receives a null original path.
        if (bitmap != null && listener != null) {
            Observable
                    .create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            Bitmap bitmapClone = compressBitmap(bitmap);
                            if (bitmapClone == null) {
                                subscriber.onError(null);
                            } else {
                                subscriber.onNext(bitmapClone);
                                StringBuilder orignFileName = (new StringBuilder(orignPath))
                                        .append(".");
                                if (StringUtils.isBlank(orderNumber)) {
                                    orignFileName.append(TAKE_PICTURE_FILE_POSTFIX);
                                } else {
                                    orignFileName.append(orderNumber);
                                }
                                File file = compressAndSaveImage(bitmapClone, getUploadDir().getAbsolutePath(), orignFileName.toString());
                                if (file != null) {
                                    subscriber.onNext(file);
                                } else {
                                    subscriber.onError(null);
                                }
                                subscriber.onCompleted();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            listener.onBeforeCreate();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber(listener));
            // Returning here keeps the onFail call below for the guard failure only.
            return;
        }
        if (listener != null) {
            listener.onFail(null);
        }
    }

    /**
     * 压缩并保存图片
     *
     * @param bitmap
     * @param orderNumber
     */
    public static File compressAndSaveImage(Bitmap bitmap, String orderNumber) {
        // The name is the current milliseconds plus ".png", a dot and the order or postfix, e.g.
        // "1000.png.zfb"; the content is still JPEG.
        StringBuilder originName = (new StringBuilder(System.currentTimeMillis() + ".png"))
                .append(".");
        if (StringUtils.isBlank(orderNumber)) {
            originName.append(TAKE_PICTURE_FILE_POSTFIX);
        } else {
            originName.append(orderNumber);
        }
        return compressAndSaveImage(bitmap, getUploadDir().getAbsolutePath(), originName.toString());
    }


    /**
     * Collects the two onNext values (bitmap and file) in either order and calls onSuccess once
     * both are set. originFilePath stays null with the one-argument constructor.
     */
    private static class BitmapSubscriber extends Subscriber<Object> {
        private OnCreateBitmapListener listener;
        private Bitmap bitmap;
        private File file;
        private String originFilePath;

        public BitmapSubscriber(OnCreateBitmapListener listener) {
            this.listener = listener;
        }

        public BitmapSubscriber(OnCreateBitmapListener listener, String originFilePath) {
            this.listener = listener;
            this.originFilePath = originFilePath;
        }

        @Override
        public void onCompleted() {
            listener.onAfterCreate();
        }

        @Override
        public void onError(Throwable e) {
            listener.onFail(e);
        }

        @Override
        public void onNext(Object object) {
            if (object instanceof Bitmap) {
                bitmap = (Bitmap) object;
            } else if (object instanceof File) {
                file = (File) object;
            }

            if (isSuccess()) {
                listener.onSuccess(bitmap, file.getAbsolutePath(), originFilePath);
            }
        }

        private boolean isSuccess() {
            return bitmap != null && file != null;
        }
    }


    /**
     * small photo, downsampled to the size limit
     */
    private static Bitmap createBitmap(Context context, String uri) throws IOException {
        // Two passes: the first reads only the bounds, which are used to pick a sample size; the
        // second decodes the pixels at that size. Here uri is a file path.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, bitmapOptions);

        if (bitmapOptions.outHeight == -1
                || bitmapOptions.outWidth == -1) {
            /**有时候会出现-1*/
            try {
                ExifInterface exifInterface = new ExifInterface(uri);
                // A default of 1 for a missing tag keeps that side under the limit, so it does not
                // raise the sample size.
                int height = exifInterface.getAttributeInt("ImageLength", 1);
                int weight = exifInterface.getAttributeInt("ImageWidth", 1);
                bitmapOptions.outWidth = weight;
                bitmapOptions.outHeight = height;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, LIMITED_WIDTH, LIMITED_HEIGHT);

        bitmapOptions.inJustDecodeBounds = false;

        // Null when the file cannot be decoded; createBitmapAsyn treats this as an error.
        return BitmapFactory.decodeFile(uri, bitmapOptions);
    }

    /**
     * Uses the larger of the rounded side ratios. Example: 4000x3000 with limits 1000 gives ratios
     * 4 and 3, so 4, decoding about 1000x750. A 1400x900 image rounds 1.4 to 1 and is not sampled.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int deviceWidth, int deviceHeight) {
        // 原始图片的宽高
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;

        if (rawHeight > deviceHeight || rawWidth > deviceWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) rawHeight / (float) deviceHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) deviceWidth);

            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }


    /**
     * A missing or file scheme uses the URI path directly. A content URI is resolved through the
     * MediaStore DATA column. Any other scheme, a null cursor, an empty result or a missing column
     * gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    /**
     * compress the photo, for upload
     */
    private static Bitmap compressBitmap(Bitmap beforeBitmap) {
        // Uses one factor, LIMITED_WIDTH over the longer side, for both axes. 4000x3000 becomes
        // 1000x750, 3000x4000 becomes 750x1000, and a smaller 500x400 is enlarged to 1000x800.
        int beforeBitmapWidth = beforeBitmap.getWidth();
        int beforeBitmapHeight = beforeBitmap.getHeight();

        float scaleWidth = 0f;
        float scaleHeigth = 0f;
        if (beforeBitmapWidth > beforeBitmapHeight) {
            scaleWidth = (float) LIMITED_WIDTH / beforeBitmapWidth;
            scaleHeigth = (float) LIMITED_HEIGHT / beforeBitmapHeight;
        } else {
            scaleWidth = (float) LIMITED_WIDTH / beforeBitmapHeight;
            scaleHeigth = (float) LIMITED_HEIGHT / beforeBitmapWidth;
        }


        Matrix matrix = new Matrix();
        // one factor for both sides (the longer one to the limit) keeps the picture's proportions
        scaleHeigth = scaleWidth;
        matrix.postScale(scaleWidth, scaleHeigth);
        Bitmap afterBitmap = Bitmap.createBitmap(beforeBitmap, 0, 0, beforeBitmapWidth,
                beforeBitmapHeight, matrix, true);

        return afterBitmap;
    }


    /**
     * Returns null for a null or recycled bitmap, when the directory cannot be made, or when
     * writing fails. Otherwise it returns the written file in storagePath named originName.
     */
    private static File compressAndSaveImage(Bitmap beforBitmap, String storagePath, String originName) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        File fileName = null;
        if (beforBitmap == null || beforBitmap.isRecycled()) {
            return fileName;
        }
        // Example: if quality 100 gives 500 KB and 80 gives 190 KB, the loop stops and the file is
        // written at 80.
        int quality = 100;
        beforBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

        // 逐步降低质量直到不超过上传大小上限
        while (output.toByteArray().length > MAX_UPLOAD_IMAGE_SIZE) {
            // Reset drops the previous attempt's bytes, so the size check sees only the new
            // encoding.
            output.reset();
            quality = quality - 10;
            beforBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }

        StringBuilder builderPath = new StringBuilder(storagePath);
        if (!storagePath.endsWith(File.separator)) {
            builderPath.append(File.separator);
        }
        File file_out = new File(builderPath.toString());
        // A plain file sitting at the directory path is removed, so mkdirs can create the
        // directory there.
        if (file_out.exists() && !file_out.isDirectory()) {
            file_out.delete();
        }
        if (file_out.mkdirs() || file_out.isDirectory()) {
            File outFile = new File(builderPath.append(originName).toString());

            // An existing file with the same name is replaced, not appended to.
            if (outFile.exists()) {
                outFile.delete();
            }

            FileOutputStream fos = null;
            try {
                outFile.createNewFile();
                fos = new FileOutputStream(outFile);
                fos.write(output.toByteArray());
                // Set only after the bytes are written, so a failed write returns null.
                fileName = outFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return fileName;
    }


    /**
     * 取得拍照后文件名(带绝对路径)
     *
     * @return
     * @throws IOException
     */
    private static File createImageFile() throws IOException {
        // The timestamp has one-second resolution, so two shots in the same second get the same
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = TAKE_PICTURE_FILE_SUFFIXES + timeStamp + PICTURE_FILE_SUFFIXES;
        File albumF = getAlbumDir();
        File imageF = new File(albumF, imageFileName);
        return imageF;
    }

    public static File getAlbumDir() {
        // A non-directory at <external storage>/zfb/image/ is deleted first. The result is null
        // only when the directory neither exists nor can be created. Each call logs the path.
        StringBuilder builderDir = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        builderDir.append(ALBUM_DIR);
        File storageDir = new File(builderDir.toString());
        LogUtil.d("storagePath:" + storageDir.getAbsolutePath());
        if (!storageDir.isDirectory()) {
            storageDir.delete();
        }

        if (!storageDir.exists() && !storageDir.mkdirs()){
            storageDir = null;
        }
        return storageDir;
    }

    public static File getUploadDir() {
        // Null when either the album directory or its upload subdirectory cannot be made;
        // otherwise the upload subdirectory, which is created if needed.
        File storageDir = getAlbumDir();
        if (storageDir == null) {
            storageDir = null;
        } else {
            StringBuilder builderDir = new StringBuilder(storageDir.getAbsolutePath());
            builderDir.append("/upload/");
            File uploadDir = new File(builderDir.toString());
            if (!uploadDir.isDirectory()) {
                uploadDir.delete();
            }

            if (uploadDir.exists() || uploadDir.mkdirs()) {
                storageDir = uploadDir;
            } else {
                storageDir = null;
            }
        }
        return storageDir;
    }

    /**
     * Deletes the saved upload file, then strips its last name part to find the original, e.g.
     * "ZFB_x.jpg.123" gives "ZFB_x.jpg". It removes the first file with that name found directly
     * in the album directory, so gallery picks stored elsewhere are not touched.
     */
    public static void deleteUploadImageFile(String uploadImageFilePath) {
        File uploadImageFile = new File(uploadImageFilePath);
        if (uploadImageFile.exists()) {
            uploadImageFile.delete();
        }

        String originalFileName = getOriginalName(uploadImageFile.getName());
        File albumDir = PickPictureHelper.getAlbumDir();
        if (albumDir != null) {
            File[] files = albumDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(originalFileName)) {
                        file.delete();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Cuts off everything from the last dot, e.g. "a.jpg.zfb" becomes "a.jpg". A name with no dot,
     * or a blank or null one, is returned unchanged.
     */
    public static String getOriginalName(String pictureName) {
        if (!StringUtils.isBlank(pictureName)) {
            int index = pictureName.lastIndexOf(".");
            if (-1 != index) {
                pictureName = pictureName.substring(0, index);
            }
        }

        return pictureName;
    }
}

/*
 * Reads the Dss key id and secret for the current environment and loads images by object name,
 * reporting them through an RxJava Observable of BitmapWrapper. downloadPicture derives a local
 * file name from each comma-separated entry, reuses that file in the upload directory when
 * present, and otherwise downloads through doDownload and saves a JPEG copy via
 * saveImageFileCache. downloadPicWithCache consults the ImageLoader memory cache, then its disk
 * cache, then the network, putting bitmaps from the last two into memory. Both emit one wrapper
 * per list entry, with bmp null when no image was obtained.
 */
package com.milavan.middleware.common.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.milavan.android.moblieyun.dss.DssDownloadTask;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadManager {
    // 线上keyId和keySecret key
    private static final String KEY_ID_ONLINE = "dss_keyid_online";
    private static final String KEY_SECRET_ONLINE = "dss_keysecret_online";
    // 日常环境keyId和keySecret key
    private static final String KEY_ID_DAILY = "dss_keyid_daily";
    private static final String KEY_SECRET_DAILY = "dss_keysecret_daily";

    private static UploadManager mInstance;

    public static final String CONTENT_TYPE = "application/octet-stream;charset=utf-8";

    public static final String ORDER_TYPE = "ZPB";

    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_GET = "GET";

    /**
     * Private so instances come only from init or instance, which share the one static field.
     */
    private UploadManager() {

    }

    public static synchronized void init() {
        if (mInstance == null) {
            mInstance = new UploadManager();
        }
    }

    /**
     * Drops the shared reference; the next init or instance call builds a fresh object.
     */
    public static void destory() {
        mInstance = null;
    }

    public static synchronized UploadManager instance() {
        if (mInstance == null) {
            mInstance = new UploadManager();
        }
        return mInstance;
    }

    /**
     * 获取KeyId
     *
     * @param context application context
     * @return keyId
     */
    public String getDssKeyId(Context context) {
        // The daily flag picks which key name is read from the security guard's static data store;
        // the result is whatever that store holds under the name.
        String key = AppMtopManager.isEnvDaily() ? KEY_ID_DAILY : KEY_ID_ONLINE;
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                .getExtraData(key);
    }

    /**
     * 获取KeySecret
     *
     * @param context application context
     * @return keySecret
     */
    public String getDssKeySecret(Context context) {
        // Same environment choice as getDssKeyId, applied to the secret key names.
        String key = AppMtopManager.isEnvDaily() ? KEY_SECRET_DAILY : KEY_SECRET_ONLINE;
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                .getExtraData(key);
    }
    /*====================================================*/
    /*=======   下载图片   ================*/
    /*====================================================*/

    public static class BitmapWrapper {
        /**
         * Left null whenever no image was obtained for the entry, so subscribers check it before
         * use.
         */
        public Bitmap bmp;
        public String objectName;
        /**
         * Set only by downloadPicture, to the local file read or written; always null in
         * downloadPicWithCache results.
         */
        public String filePath;
    }

    public static Observable downloadPicture(final String objectNames) {
        Observable observable = Observable.create(new Observable.OnSubscribe<BitmapWrapper>() {
            @Override
            public void call(Subscriber<? super BitmapWrapper> subscriber) {
                // A null or empty list is reported through onError before any onNext.
                if (TextUtils.isEmpty(objectNames)) {
                    subscriber.onError(new Exception("参数错误"));
                } else {
                    String[] imageUrls = objectNames.split(",");
                    // split drops trailing empty strings, so input made only of commas, such as
                    // ",,", yields an empty array and ends here with an error.
                    if (imageUrls.length < 1) {
                        subscriber.onError(new Exception("没有图片地址"));
                    } else {
                        Bitmap bmp = null;
                        for (String eachImage : imageUrls) {
                            // An empty entry, as in "a,,b", still gets a wrapper carrying the
                            // empty name so subscribers see one result per entry.
                            if (TextUtils.isEmpty(eachImage)) {
                                BitmapWrapper wrapper = new BitmapWrapper();
                                wrapper.objectName = eachImage;
                                subscriber.onNext(wrapper);
                            } else {
                                String[] subStrings = eachImage.split("-");
                                // Names with fewer than three dash-separated parts yield no file
                                // name, so they come back without a bitmap and without a download.
                                if (subStrings.length < 3) {
                                    BitmapWrapper wrapper = new BitmapWrapper();
                                    wrapper.objectName = eachImage;
                                    subscriber.onNext(wrapper);
                                } else {
                                    // Example: "A1-x-front" gives orderNo "A1" and picType
                                    // "front", so fileName is "front.A1"; with a blank first part,
                                    // as in "-x-front", the suffix is the literal "zfb", giving
                                    // "front.zfb".
                                    String orderNo = subStrings[0];
                                    String picType = subStrings[2];
                                    String fileName = picType + ".";
                                    if (StringUtils.isBlank(orderNo)) {
                                        fileName = fileName + "zfb";
                                    } else {
                                        fileName = fileName + orderNo;
                                    }
                                    // 判断本地是否已有这个文件
                                    if (!TextUtils.isEmpty(fileName)) {
                                        // When the upload directory is null the local check is
                                        // skipped and the image is always downloaded.
                                        File uploadDir = PickPictureHelper.getUploadDir();
                                        if (uploadDir != null) {
                                            String absolutePath = uploadDir.getAbsolutePath() + "/" + fileName;
                                            File file = new File(absolutePath);
                                            if (file.exists() || file.isFile()) {
                                                // 本地已存在，直接返回该文件
                                                BitmapWrapper wrapper = new BitmapWrapper();
                                                wrapper.objectName = eachImage;
                                                wrapper.filePath = absolutePath;
                                                // decodeFile gives null for an undecodable file and
                                                // that null is emitted as is; continue skips the
                                                // download for this entry.
                                                wrapper.bmp = BitmapFactory.decodeFile(absolutePath);
                                                subscriber.onNext(wrapper);
                                                continue;
                                            }
                                        }
                                    }
                                    // 下载图片
                                    bmp = null;
                                    try {
                                        bmp = doDownload(eachImage);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (bmp == null) {
                                        BitmapWrapper wrapper = new BitmapWrapper();
                                        wrapper.objectName = eachImage;
                                        subscriber.onNext(wrapper);
                                    } else {
                                        // 在本地保存一份
                                        String savedPath = saveImageFileCache(fileName, bmp);
                                        BitmapWrapper wrapper = new BitmapWrapper();
                                        wrapper.objectName = eachImage;
                                        wrapper.bmp = bmp;
                                        wrapper.filePath = savedPath;
                                        subscriber.onNext(wrapper);
                                    }
                                }
                            }
                        }
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    private static String saveImageFileCache(String fileName, Bitmap bmp) {
        String absolutePath = null;
        File uploadDir = PickPictureHelper.getUploadDir();
        if (uploadDir == null)
            return absolutePath;
        absolutePath = uploadDir.getAbsolutePath() + "/" + fileName;
        File file = new File(absolutePath);
        // 先删除文件
        boolean canWrite = true;
        // An existing file is deleted first; if the delete fails, null is returned and the old
        // file stays.
        if (file.exists()) {
            canWrite = file.delete();
        }
        if (!canWrite)
            return null;
        // 然后再去写文件
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            fos = new FileOutputStream(file);
            baos = new ByteArrayOutputStream();
            // The bitmap is encoded as JPEG at quality 100 into memory, then written to the file
            // in one call.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fos.write(baos.toByteArray());
        } catch (Exception e) {
            absolutePath = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return absolutePath;
    }

    public static Bitmap doDownload(String objectName) throws IOException {
        Bitmap bitmap = null;
        // Blank names return null without creating a task.
        if (StringUtils.isBlank(objectName))
            return bitmap;
        DssDownloadTask syncTask = new DssDownloadTask(XCommonManager.getContext(), objectName);
        syncTask.syncExecuteTask();
        // The download runs synchronously; a task that reports no success yields null.
        if (syncTask.success()) {
            bitmap = syncTask.objectImage;
        }
        return bitmap;
    }

    /**
     * 从缓存中读取图片或者下载图片
     *
     * @param objectNames 逗号分隔的objectName
     */
    public static Observable downloadPicWithCache(final String objectNames) {
        // No schedulers are set here, so the whole lookup, network downloads included, runs on
        // whichever thread subscribes unless the caller adds subscribeOn.
        Observable observable = Observable.create(new Observable.OnSubscribe<BitmapWrapper>() {
            @Override
            public void call(Subscriber<? super BitmapWrapper> subscriber) {
                // Only a null or empty whole string is an error; empty entries after splitting are
                // looked up like any other name.
                if (TextUtils.isEmpty(objectNames)) {
                    subscriber.onError(new Exception("图片ObjectName为空"));
                    return;
                }
                String[] objectNameArray = objectNames.split(",");
                for (String objectName : objectNameArray) {
                    // 如果memory缓存中存在，直接返回图片
                    Bitmap bitmap = loadDssImageFromMemoryCache(objectName);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        BitmapWrapper wrapper = new BitmapWrapper();
                        wrapper.bmp = bitmap;
                        wrapper.objectName = objectName;
                        subscriber.onNext(wrapper);
                        continue;
                    }
                    // 如果file缓存中存在，读取缓存，将bitmap放入memory缓存中，并返回bitmap
                    bitmap = loadDssImageFromDiskCache(objectName);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Promoting the disk hit into memory lets the next request for this name
                        // stop at the first lookup.
                        ImageLoader.getInstance().getMemoryCache().put(objectName, bitmap);
                        BitmapWrapper wrapper = new BitmapWrapper();
                        wrapper.bmp = bitmap;
                        wrapper.objectName = objectName;
                        subscriber.onNext(wrapper);
                        continue;
                    }
                    // 下载图片，并且把图片放入memory缓存中
                    bitmap = loadDssImageFromNetwork(objectName);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageLoader.getInstance().getMemoryCache().put(objectName, bitmap);
                    }

                    BitmapWrapper wrapper = new BitmapWrapper();
                    wrapper.bmp = bitmap;
                    wrapper.objectName = objectName;
                    subscriber.onNext(wrapper);
                }
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    private static Bitmap loadDssImageFromMemoryCache(String objectName) {
        return ImageLoader.getInstance().getMemoryCache().get(objectName);
    }

    private static Bitmap loadDssImageFromDiskCache(String objectName) {
        Bitmap bitmap = null;
        // The ImageLoader disk cache maps the objectName to a file; a missing file or one that
        // fails to decode gives null.
        File file = ImageLoader.getInstance().getDiskCache().get(objectName);
        if (file != null && file.exists() && file.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    private static Bitmap loadDssImageFromNetwork(String objectName) {
        Bitmap result = null;

        try {
            // An IOException is printed and turned into a null result, so callers only check for
            // null.
            result = doDownload(objectName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}

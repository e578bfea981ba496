/*
 * Supplies Weex with image loading by handing each URL and target view to Universal Image Loader's
 * shared ImageLoader; the quality and strategy arguments are ignored.
 */
package com.milavan.middleware.common.weex.extend;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}

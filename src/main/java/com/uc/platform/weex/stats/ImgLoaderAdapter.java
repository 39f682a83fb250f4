/*
 * Loads Weex image urls into ImageViews with Glide, tied to the application context rather than to
 * an activity. Quality and strategy are ignored.
 */
package com.uc.platform.weex.stats;

import android.app.Application;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Weex image adapter over Glide; an empty url clears the view.
 */
public final class ImgLoaderAdapter implements IWXImgLoaderAdapter {
    private final Application mApplication;

    public ImgLoaderAdapter(Application application) {
        mApplication = application;
    }

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // A null view is ignored, so nothing is loaded.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the drawable keeps the view from showing an image set earlier.
            view.setImageDrawable(null);
            return;
        }
        Glide.with(mApplication).load(url).into(view);
    }
}

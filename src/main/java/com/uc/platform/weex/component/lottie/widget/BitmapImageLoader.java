/*
 * Supplies Lottie with image bitmaps from a folder on disk instead of assets bundled with the
 * animation. For each requested asset it strips the extension to form a cache key and returns a
 * cached Bitmap if one exists and is not recycled. Otherwise it decodes path/fileName, preferring
 * bytes held in ByteCache over reading the file, and stores the result.
 */
package com.uc.platform.weex.component.lottie.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 外部图片的处理类
 */

public final class BitmapImageLoader implements ImageAssetDelegate {

    private LottieAnimationView animationView;

    private String mPath = "";

    private BitmapFactory.Options decodeOptions;

    private ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();



    public BitmapImageLoader(LottieAnimationView animationView, String path) {
        this.animationView = animationView;
        this.mPath = path;
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inScaled = true;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory but
        // dropping transparency.
        this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset image) {
        return loadBitmap(image);
    }

    private Bitmap loadBitmap(LottieImageAsset image) {
        final String path = mPath;
        final int dotIndex = image.getFileName().indexOf(".");
        // The key is the name up to the first dot: img_0.png gives img_0, and a.b.png gives a; a
        // name without a dot is used whole.
        final String cacheName = dotIndex < 0 ? image.getFileName() : image.getFileName().substring(0, dotIndex);
        Bitmap cachedBitmap = bitmapCache.get(cacheName);
        // A recycled bitmap can't be drawn, so it falls through, is decoded again and replaces its
        // cache slot.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }
        try {
            String picPath = path + "/" + image.getFileName();
            if (ByteCache.getCachedBytes(picPath) != null) {
                byte[] fileData = ByteCache.getCachedBytes(picPath);
                Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, decodeOptions);
                bitmapCache.put(cacheName, bitmap);
                return bitmap;
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(picPath, decodeOptions);
                // decodeFile returns null for a missing or undecodable file; ConcurrentHashMap.put
                // then throws on the null value, and the catch turns that into a null result.
                bitmapCache.put(cacheName, bitmap);
                return bitmap;
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return null;

    }

}

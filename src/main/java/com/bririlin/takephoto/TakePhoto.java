package com.bririlin.takephoto;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.bririlin.takephoto.impl.IPermissionChecker;

/**
 * 拍照组件的全局设置与流程入口，进程内只有一个实例（TakePhotoHolder）。
 */
public final class TakePhoto {
    public Config config;
    public TakePhotoFlow flowProcessor;

    public IPermissionChecker getPermissionChecker() {
        return config != null ? config.permissionChecker : null;
    }

    /**
     * Widest camera size allowed. Unset (0 or less) means no limit, since a limit of 0 would
     * filter out every preview and picture size.
     */
    public int getMaxWidth() {
        return config != null && config.maxImageSize > 0 ? config.maxImageSize : Integer.MAX_VALUE;
    }

    public static final class TakePhotoHolder {
        private static final TakePhoto INSTANCE = new TakePhoto();

        public static TakePhoto getInstance() {
            return INSTANCE;
        }
    }

    public static final class Config {
        public Context mContext;
        public IPermissionChecker permissionChecker;
        /** 裁剪结果的输出目录 */
        public String cacheDir;
        public int maxImageSize;
        public boolean isDebug;
        /** Decode options for picked pictures; null means the defaults. */
        public BitmapFactory.Options bitmapLoadOption;

        public Config(Context context) {
            mContext = context;
        }
    }
}

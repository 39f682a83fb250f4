/*
 * Starts the photo-picking flow and reports its use. pickPhoto sets up the shared TakePhoto
 * singleton once per process under double-checked locking. It then logs a usage event with the
 * camera permission state and whether this is the first call, clears the first-launch flag,
 * attaches a listener and starts the flow on the given activity. Each flow result passes through
 * reportPickResult, which logs it and then hands it to the caller's listener.
 */
package com.uc.platform.sample.feature.photo;

import android.app.Activity;
import android.content.Context;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.TakePhotoFlow;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.log.DisplayMetrics2;
import com.bririlin.takephoto.log.Logger2;
import com.ucweb.common.util.CommonUtil;
import com.ucweb.common.util.pref.CommonPreferences;
import com.ucweb.common.util.storage.StorageUtils;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.platform.sample.toast.UrlUtil;
import com.uc.util.base.file.FileUtils;

import java.io.File;

public class PhotoPicker {
    /**
     * Volatile, so a thread that reads true also sees the finished TakePhoto config and flow
     * processor; it is written only while holding the class lock.
     */
    private static volatile boolean initialized;

    public static void pickPhoto(Activity activity, final IFlowProcessListener listener) {
        Context context = CommonUtil.getApplicationContext();

        if (!initialized) {
            synchronized (PhotoPicker.class) {
                if (!initialized) {
                    final TakePhoto.Config photoConfig = new TakePhoto.Config(context);
                    photoConfig.permissionChecker = new PermissionCheckerImpl();
                    // Photos are cached under the app storage dir, as in <storage>/cache/photos/;
                    // because this is set, the dataDir fallback below does not take effect on this
                    // path.
                    photoConfig.cacheDir = StorageUtils.getStorageDir().getAbsolutePath() + "/cache/photos/";
                    photoConfig.maxImageSize = 2560;
                    TakePhoto takePhoto = TakePhoto.TakePhotoHolder.getInstance();
                    takePhoto.config = photoConfig;
                    // The context and the permission checker are required; if one is missing, this
                    // throws before initialized is set, so the next call tries setup again.
                    if (takePhoto.config.mContext == null || takePhoto.config.permissionChecker == null) {
                        throw new NullPointerException("config param does not fill in completely");
                    }
                    // A failure to create the cache directory is swallowed, and setup continues,
                    // so initialized still becomes true.
                    try {
                        if (takePhoto.config.cacheDir == null) {
                            takePhoto.config.cacheDir = takePhoto.config.mContext.getApplicationInfo().dataDir + "/crop_cache/";
                        }
                        File file = new File(takePhoto.config.cacheDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } catch (Exception ignored) {
                    }
                    DisplayMetrics2.init(photoConfig.mContext);
                    takePhoto.flowProcessor = new TakePhotoFlow();
                    Logger2.setDebugEnabled(photoConfig.isDebug);
                    // Set last, so other threads skip setup only once the flow processor exists.
                    initialized = true;
                }
            }
        }

        PermissionManager.getInstance();
        // State codes, as the ternary below maps them: 1 is allow, 3 is deny, 2 is rational, and
        // anything else is unknown.
        int permissionState = PermissionManager.getPermissionState("android.permission.CAMERA");
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("photo_interface_invoke")
                .put("photo_permission_state", permissionState == 1 ? "allow" :
                        permissionState == 3 ? "deny" :
                                permissionState == 2 ? "rational" : "unknown")
                .put("is_first_time", CommonPreferences.Holder.getInstance()
                        .preferences.getBoolean("photo_first_launch", true) ? "1" : "0")
                .sendLogged(UtStat.defaultLogger);

        // The flag is cleared only after the event is built and sent, so is_first_time is 1 only
        // on the first call, because a missing preference reads as true; apply writes the change
        // asynchronously.
        CommonPreferences.Holder.getInstance()
                .preferences.edit().putBoolean("photo_first_launch", false).apply();

        TakePhoto takePhoto = TakePhoto.TakePhotoHolder.getInstance();
        // Wraps the caller's listener so every result is logged before it is forwarded; the
        // caller's listener may be null.
        IFlowProcessListener flowListener = (step, picture) -> reportPickResult(listener, step, picture);
        // The listener is set first, so a flow that ends at once still reports its result.
        takePhoto.flowProcessor.listener = flowListener;
        takePhoto.flowProcessor.start(activity);
    }

    /**
     * Logs one media_selection event per flow result, then forwards the step and picture. success
     * is 1 only for CROP_FINISH, and result maps each step to a short word, so USER_SKIP gives
     * jump and any step not listed gives unknown.
     */
    private static void reportPickResult(IFlowProcessListener listener, IFlowProcessListener.FLOW_STEP step, Picture picture) {
        UtStat.UtStatBuilder builder = new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("media_selection")
                .put("pick_type", "image")
                .put("success", step == IFlowProcessListener.FLOW_STEP.CROP_FINISH ? "1" : "0")
                .put("result",
                        step == IFlowProcessListener.FLOW_STEP.USER_CANCEL ? "close" :
                                step == IFlowProcessListener.FLOW_STEP.USER_SKIP ? "jump" :
                                        step == IFlowProcessListener.FLOW_STEP.UNKNOWN_CANCEL ? "cancel" :
                                                step == IFlowProcessListener.FLOW_STEP.UNKNOWN_ERROR ? "error" :
                                                        step == IFlowProcessListener.FLOW_STEP.CROP_FAIL ? "fail" :
                                                                step == IFlowProcessListener.FLOW_STEP.CROP_FINISH ? "finish" : "unknown");

        // File details are added only for a finished crop that has a picture; size falls back to 0
        // when the URI has no path.
        if (step == IFlowProcessListener.FLOW_STEP.CROP_FINISH && picture != null) {
            String filePath = picture.uri.getPath();
            builder
                    .put("file_path", filePath)
                    .put("file_type", UrlUtil.getHostSuffix(filePath))
                    .put("size", filePath == null ? "0" : String.valueOf(FileUtils.getFileSize(filePath)));
        }
        builder.sendLogged(UtStat.defaultLogger);

        // Forwarding happens after the event is sent, so a listener that throws does not lose the
        // report.
        if (listener != null) {
            listener.onResult(step, picture);
        }
    }
}

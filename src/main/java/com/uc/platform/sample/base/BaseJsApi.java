/*
 * Dispatches JavaScript bridge calls by method name to app features: opening pages and browsers,
 * the clipboard, AB test and CMS data, storage permission, push state and token, photo and file
 * picking, sharing and cached event data. invoke walks an if-else chain of method names, reads
 * arguments from the JSON object and answers through the JsCallback. Some branches answer at once;
 * others answer later from a worker thread, a permission listener, the photo picker or the file
 * picker activity. File picking stores a static callback on JumpActivity before starting it, then
 * turns the returned Uri into a path, can make a video thumbnail, and logs each stage through
 * trackPickFile and trackPickError.
 */
package com.uc.platform.sample.base;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.llvo.media.api.LVVideoItem;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.cache.MemoryCache;
import com.uc.platform.framework.base.ActivityStackManager;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.sample.CmsResourceReader;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.permission.callback.PermissionListener;
import com.uc.platform.sample.base.ulog.UlogManager;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.platform.sample.feature.jump.JumpActivity;
import com.uc.platform.sample.feature.photo.PhotoPicker;
import com.uc.platform.sample.feature.share.ShareHelper;
import com.uc.platform.sample.toast.PushSettingNavigator;
import com.uc.platform.sample.toast.UrlUtil;
import com.uc.platform.sample.toolbox.push.PushManager2;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.util.base.file.FileUtils;
import com.uc.util.base.system.SystemUtils;
import com.uc.util.base.thread.ThreadPoolHelper;
import com.ucweb.common.util.storage.ContentResolverUtils;
import com.ucweb.common.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务 API
 */
public final class BaseJsApi implements JsApiHandler {
    /**
     * Created on first use by getMessageSender and then reused. Several branches call
     * getMessageSender() and discard the result, which still creates the instance on first use.
     */
    private FrameworkFacade messageSender;

    /**
     * Returns true for exactly three method names. TextUtils.equals treats null safely, so a null
     * method gives false. invoke does not consult this method and has branches for many more
     * names.
     */
    @Override
    public final boolean hasApi(String method) {
        return TextUtils.equals(method, "base.requestStoragePermission")
                || TextUtils.equals(method, "biz.openPicViewer")
                || TextUtils.equals(method, "biz.share");
    }

    /**
     * Each branch is chosen by comparing method with TextUtils.equals, so an unknown name matches
     * nothing and only "" is returned. Results reach JavaScript only through callback, and the
     * return value is "" on every path. Branches that read jsonObject or call callback without a
     * check need those arguments to be non-null.
     */
    @Override
    public final String invoke(String method, JSONObject jsonObject, String url, final JsCallback callback) {
        // base.openURL opens the "url" argument through the WebContainerBridge service, but only
        // when that service is registered and the url is non-empty.
        if (TextUtils.equals(method, "base.openURL")) {
            getMessageSender();
            WebContainerBridge webContainerBridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
            if (webContainerBridge != null) {
                String pageUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(pageUrl)) {
                    webContainerBridge.openPage(pageUrl);
                }
            }
            // Sends OK with "{}" in every case, including when the bridge is missing or the url is
            // empty, so the page cannot tell whether a page opened.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject().toString()));
        } else if (TextUtils.equals(method, "biz.openPicViewer")) {
            // biz.openPicViewer passes the whole argument object as JSON text under "json_string"
            // in a posted event. This branch never calls callback.
            if (jsonObject != null) {
                try {
                    String jsObject = jsonObject.toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("json_string", jsObject);
                    getMessageSender().postEvent("msg_open_picture_viewer_gallery", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(method, "base.getABTestInfo")) {
            // Both ids are URL-encoded through encodeUrl, so a null or empty id becomes "". A
            // JSONException leaves the fields out, but the reply is still OK.
            JSONObject result = new JSONObject();
            try {
                String dataIds = ABTestHelper.getInstance().getDataIds();
                String testIds = ABTestHelper.getInstance().getTestIds();
                result.put("data_id", encodeUrl(dataIds));
                result.put("test_id", encodeUrl(testIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
        } else if (TextUtils.equals(method, "biz.getCMSResource")) {
            // With a null callback this branch does nothing. A null argument object or an empty
            // "key" gets INVALID_PARAM with an empty message.
            if (callback != null) {
                if (jsonObject == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                } else {
                    final String key = jsonObject.optString("key");
                    if (TextUtils.isEmpty(key)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        // The resource is read on a background thread. The result is then posted
                        // to the main thread so callback runs there. key is final so that the
                        // anonymous Runnable can capture it.
                        ThreadPoolHelper.post(ThreadPoolHelper.TYPE_BACKGROUND, new Runnable() {
                            @Override
                            public final void run() {
                                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, new CmsResourceReader(key).read());
                                ThreadPoolHelper.post(ThreadPoolHelper.TYPE_MAIN, new Runnable() {
                                    @Override
                                    public final void run() {
                                        callback.onResult(result);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        } else if (TextUtils.equals(method, "base.hasStoragePermission")) {
            if (callback != null) {
                PermissionManager.getInstance();
                // getInstance() is called only for its side effects; the state comes from the
                // static getPermissionState. State 1 is passed through, and any other value maps
                // to 0, so a result of 2 is reported as 0.
                int check = 1 == PermissionManager.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE") ? 1 : 0;
                JSONObject checkRe = new JSONObject();
                try {
                    checkRe.put("state", check);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, checkRe));
            }
        } else if (TextUtils.equals(method, "base.requestStoragePermission")) {
            if (callback != null) {
                // Asks for write-storage permission and answers with state 1 when granted, and 0
                // on rationale or error. onPermissionDenied sends no reply, so in that case the
                // page receives no result.
                PermissionManager.getInstance().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionListener() {
                    @Override
                    public final void onPermissionGranted() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("state", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                    }

                    @Override
                    public final void onPermissionRationale() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("state", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                    }

                    @Override
                    public final void onPermissionError() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("state", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                    }

                    @Override
                    public final void onPermissionDenied() {
                    }
                });
            }
        } else if (TextUtils.equals(method, "base.getVersion")) {
            // platform and lang are fixed strings; ver and subver come from AppConfig.
            if (callback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("platform", "android");
                    result.put("ver", AppConfig.getAppVersion());
                    result.put("subver", AppConfig.getSubVersion());
                    result.put("lang", "zh-cn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
        } else if (TextUtils.equals(method, "base.copyToClipboard")) {
            if (callback != null) {
                // text is read with optString, so a missing "text" gives "". In that case the
                // clipboard is left unchanged, yet the reply is still OK.
                int toast = jsonObject.optInt("toast", 0);
                String text = jsonObject.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    // The clipboard is reached through the tracked Application, so no foreground
                    // activity is needed here.
                    ClipboardManager cmb = (ClipboardManager) ActivityTracker.getInstance().mApplication.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (text != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText("CLIP_KEY_MAIN", text));
                    }
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if (TextUtils.equals(method, "biz.ucparams")) {
            // openUcParams reads params without a null check, so a null argument object is not
            // handled here.
            JSONObject param = jsonObject;
            openUcParams(param, url, callback);
        } else if (TextUtils.equals(method, "biz.getPushState")) {
            JSONObject data = new JSONObject();
            try {
                // The top activity serves as the context, so one must be tracked when this branch
                // runs.
                Context context = ActivityTracker.getInstance().getTopActivity();
                boolean isOpened = true;
                // On Android 8.0 and later the compat notification flag decides. On older versions
                // the app-op check runs only if APP_OPS_SERVICE is available; otherwise isOpened
                // stays at its default of true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0及以后
                    isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
                } else {
                    Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
                    if (appOps != null) {
                        isOpened = SystemUtils.isOpAllowed(context, "OP_POST_NOTIFICATION");
                    }
                }

                // The state is the string "1" or "0", while the permission branches report a
                // number.
                data.put("state", isOpened ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } else if (TextUtils.equals(method, "biz.gotoPushSetting")) {
            Context context = ActivityTracker.getInstance().getTopActivity();
            // Opens the push settings screen and replies straight away, before the user comes
            // back, so the reply does not reflect any change made there.
            PushSettingNavigator.openPushSetting(context);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(method, "base.takePhoto")) {
            getMessageSender();
            // Each step that PhotoPicker reports goes to onFlowStep. With a non-null callback,
            // every reported step produces one callback.onResult carrying buildPickResult's
            // status.
            PhotoPicker.pickPhoto(ActivityStackManager.getInstance().getTopActivity(),
                    (step, picture) -> onFlowStep(callback, step, picture));
        } else if (TextUtils.equals(method, "base.pickFile")) {
            PermissionManager.getInstance();
            // The permission state is read once and attached to every tracking event in this flow.
            // Tracker ids mark stages. 101: no callback. 102: bad argument. 103: picker launched.
            // 201: thumbnail queued. 202: reply without thumbnail. 203: non-Uri result. 301:
            // thumbnail loaded. 302: thumbnail exception. 401: thumbnail attached. 402: attach
            // failed. 403: save failed. 404: no bitmap.
            final int permissionState = PermissionManager.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE");
            if (callback == null) {
                trackPickError("none", "callback is null");
                trackPickFile("101", permissionState, null, null, null);
            } else if ((jsonObject == null || TextUtils.isEmpty(jsonObject.optString("file_type")))) {
                trackPickError("none", "fill type is null");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                trackPickFile("102", permissionState, null, null, null);
            } else {
                final String fileType = jsonObject.optString("file_type");
                final boolean genThum = jsonObject.optBoolean("gen_thum");
                // Thumbnails are made only for "video". For example, file_type "image" with
                // gen_thum true still gives thum = false.
                final boolean thum = !"video".equals(fileType) ? false : genThum; // 只有视频时生成缩略图
                // The callback is stored statically on JumpActivity before that activity starts.
                // The picked value arrives here: a Uri is resolved to a path, and any other value,
                // null included, falls through to the failure reply below.
                JumpActivity.setCallback(new ValueCallback<Object>() {
                    @Override
                    public final void onReceiveValue(Object o) {
                        String path = null;
                        if (o instanceof Uri) {
                            Uri uri = (Uri) o;
                            Application application = ActivityTracker.getInstance().mApplication;
                            // Document URIs are resolved by their provider authority. Other URIs
                            // are resolved by scheme: content URIs are queried, and file URIs give
                            // their path directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(application, uri)) {
                                String docId = DocumentsContract.getDocumentId(uri);
                                // For example, docId "primary:DCIM/a.mp4" gives type "primary" and
                                // id "DCIM/a.mp4". A docId that does not split into exactly two
                                // parts, such as one with a second colon, leaves both type and id
                                // null.
                                String[] split = docId.split(":");
                                String type = null;
                                String id = null;
                                if (split.length == 2) {
                                    type = split[0];
                                    id = split[1];
                                }

                                // A switch on a String throws NullPointerException if the
                                // authority is null. Authorities outside the three cases leave
                                // path null.
                                switch (uri.getAuthority()) {
                                    case "com.android.externalstorage.documents": {
                                        // 外部存储设备
                                        if ("primary".equals(type)) {
                                            // Continuing the example above, the path becomes the
                                            // external storage directory followed by
                                            // "/DCIM/a.mp4". Only the "primary" volume is mapped.
                                            path = Environment.getExternalStorageDirectory() + File.separator + id;
                                        }
                                        break;
                                    }
                                    case "com.android.providers.downloads.documents": {
                                        // 下载目录
                                        if (!"raw".equals(type)) {
                                            try {
                                                Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                                                path = ContentResolverUtils.queryPath(application, downloadUri, null, null);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // raw 类型的文档 id 本身即为文件路径
                                            path = id;
                                        }
                                        break;
                                    }
                                    case "com.android.providers.media.documents": {
                                        // image、video、audio
                                        Uri contentUri = null;
                                        // A null type throws NullPointerException in this String
                                        // switch. Types other than image, video and audio leave
                                        // contentUri null, so path stays null.
                                        switch (type) {
                                            case "image": {
                                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                break;
                                            }
                                            case "video": {
                                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                                break;
                                            }
                                            case "audio": {
                                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                                break;
                                            }
                                        }
                                        if (contentUri != null) {
                                            // Looks up the row whose _id equals the numeric part
                                            // of the document id in the matching MediaStore table.
                                            path = ContentResolverUtils.queryPath(application, contentUri, "_id=?", new String[]{id});
                                        }
                                        break;
                                    }
                                }
                            } else {
                                if ("content".equalsIgnoreCase(uri.getScheme())) {
                                    path = ContentResolverUtils.queryPath(application, uri, null, null);
                                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                                    path = uri.getPath();
                                }
                            }

                            // Only a path naming an existing file is kept. Otherwise path becomes
                            // null, and buildFileResult then reports status 0.
                            if (path == null || !new File(path).exists()) {
                                path = null;
                            }
                            // A final copy, so the Runnable and Glide target below can capture it.
                            final String filePath = path;
                            if (thum) {
                                // The Glide request is started from a pool thread. Tracker 201 is
                                // logged right after queuing, before the load finishes. The page
                                // gets its single reply from one of the target methods or from the
                                // catch block.
                                ThreadPoolHelper.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        try {
                                            final long startTime = System.currentTimeMillis();
                                            // The decoded image comes from `uri` itself, not from
                                            // the resolved path. frame takes microseconds, so 500
                                            // * 1000 asks for the video frame at 0.5 s. centerCrop
                                            // scales it to fill the target.
                                            Glide.with(ActivityTracker.getInstance().mApplication)
                                                    .load(uri)
                                                    .apply(new RequestOptions().frame(500 * 1000).centerCrop())
                                                    .into(new SimpleTarget<Drawable>() {
                                                        @Override
                                                        public final void onLoadFailed(Drawable errorDrawable) {
                                                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildFileResult(fileType, filePath)));
                                                        }

                                                        @Override
                                                        public final void onResourceReady(@NonNull Drawable o, Transition<? super Drawable> transition) {
                                                            Drawable res = o;
                                                            // The elapsed milliseconds from load start to the
                                                            // ready frame are logged as "ext" in the success
                                                            // stat.
                                                            String span = String.valueOf(System.currentTimeMillis() - startTime);

                                                            if (TextUtils.isEmpty(filePath)) {
                                                                trackPickError(fileType, "filePath is empty");
                                                            } else {
                                                                UtStat.UtStatBuilder statBuilder = new UtStat.UtStatBuilder()
                                                                        .useDefaultEventId()
                                                                        .arg1("media_selection")
                                                                        .put("pick_type", fileType)
                                                                        .put("success", "1")
                                                                        .put("file_path", filePath)
                                                                        .put("file_type", UrlUtil.getHostSuffix(filePath))
                                                                        .put("size", String.valueOf(FileUtils.getFileSize(filePath)))
                                                                        .put("ext", span);
                                                                // Duration, bitrate and rotation are read for video
                                                                // and audio. Any failure is swallowed, so the stat
                                                                // is still sent without those fields.
                                                                if ("video".equalsIgnoreCase(fileType) || "audio".equalsIgnoreCase(fileType)) {
                                                                    try {
                                                                        LVVideoItem item = new LVVideoItem(filePath);
                                                                        statBuilder.put("duration", String.valueOf(item.getDuration()));
                                                                        statBuilder.put("bitrate", String.valueOf(item.getBitrate()));
                                                                        statBuilder.put("degree", String.valueOf(item.getDegree()));

                                                                    } catch (Exception e) {
                                                                    }
                                                                }

                                                                statBuilder.sendLogged(UtStat.defaultLogger);
                                                            }

                                                            trackPickFile("301", permissionState, fileType, filePath,
                                                                    String.valueOf(System.currentTimeMillis() - startTime));

                                                            JSONObject result = buildFileResult(fileType, filePath);
                                                            // Only a BitmapDrawable is saved as a thumbnail; any
                                                            // other drawable leads to tracker 404 and a reply
                                                            // without thum_path.
                                                            if (res instanceof BitmapDrawable) {
                                                                Bitmap bitmap = ((BitmapDrawable) res).getBitmap();

                                                                // save thumnail
                                                                FileUtils.delete(StorageUtils.getRootDir().getAbsolutePath() + "/cache/.thum");
                                                                String dir = StorageUtils.getRootDir().getAbsolutePath() + "/cache/.thum/video";
                                                                // No separator is added after dir, so a timestamp of
                                                                // 123 gives ".../cache/.thum/video123.jpg".
                                                                String fileName = dir + String.valueOf(System.currentTimeMillis()) + ".jpg";
                                                                final boolean saved = saveThumbnail(fileName, bitmap);
                                                                if (saved) {
                                                                    try {
                                                                        // thum_path is added to the first entry of the
                                                                        // "data" array. That array exists only when filePath
                                                                        // is non-null. With a null filePath, getJSONArray
                                                                        // throws, and the catch logs 402.
                                                                        result.getJSONArray("data").getJSONObject(0).put("thum_path", fileName);
                                                                        trackPickFile("401", permissionState, fileType, filePath, fileName);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        trackPickFile("402", permissionState, fileType, filePath, fileName);
                                                                    }
                                                                } else {
                                                                    trackPickFile("403", permissionState, fileType, filePath, fileName);
                                                                }
                                                            } else {
                                                                trackPickFile("404", permissionState, fileType, filePath, null);
                                                            }

                                                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            // Any exception from setting up the load replies with
                                            // status 0, even when filePath was valid, and logs
                                            // tracker 302 with the exception message.
                                            e.printStackTrace();
                                            trackPickError(fileType, "load picture exception: " + e.getMessage());
                                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildFileResult(fileType, null)));
                                            trackPickFile("302", permissionState, fileType, filePath, e.getMessage());
                                        }
                                    }
                                });
                                trackPickFile("201", permissionState, fileType, path, null);
                            } else {
                                // Without a thumbnail, the same selection stat is sent with an
                                // empty "ext", and the reply goes out synchronously.
                                if (TextUtils.isEmpty(filePath)) {
                                    trackPickError(fileType, "filePath is empty");
                                } else {
                                    UtStat.UtStatBuilder statBuilder = new UtStat.UtStatBuilder()
                                            .useDefaultEventId()
                                            .arg1("media_selection")
                                            .put("pick_type", fileType)
                                            .put("success", "1")
                                            .put("file_path", filePath)
                                            .put("file_type", UrlUtil.getHostSuffix(filePath))
                                            .put("size", String.valueOf(FileUtils.getFileSize(filePath)))
                                            .put("ext", "");
                                    if ("video".equalsIgnoreCase(fileType) || "audio".equalsIgnoreCase(fileType)) {
                                        try {
                                            LVVideoItem item = new LVVideoItem(filePath);
                                            statBuilder.put("duration", String.valueOf(item.getDuration()));
                                            statBuilder.put("bitrate", String.valueOf(item.getBitrate()));
                                            statBuilder.put("degree", String.valueOf(item.getDegree()));

                                        } catch (Exception e) {
                                        }
                                    }
                                    statBuilder.sendLogged(UtStat.defaultLogger);
                                }

                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildFileResult(fileType, filePath)));
                                trackPickFile("202", permissionState, fileType, filePath, null);
                            }
                            // Ends the Uri case so the failure handling below runs only for
                            // non-Uri values.
                            return;
                        }

                        // String.valueOf turns a null value into "null". That text becomes both
                        // the error message and the "ext" of tracker 203, and the reply has status
                        // 0.
                        trackPickError(fileType, String.valueOf(o));
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildFileResult(fileType, null)));
                        trackPickFile("203", permissionState, fileType, null, String.valueOf(o));
                    }
                });

                Intent intent = new Intent();
                getMessageSender();
                intent.setClass(ActivityStackManager.getInstance().getTopActivity(), JumpActivity.class);
                // x/*的方式可以支持设备上指定文件类型的过滤
                intent.putExtra("type", fileType + "/*");
                // special requestCode
                intent.putExtra("requestCode", 1);
                getMessageSender();
                ActivityStackManager.getInstance().getTopActivity().startActivity(intent);
                // 103 records only that the picker was launched; the selection outcome is logged
                // later from the callback.
                trackPickFile("103", permissionState, fileType, null, null);
            }

        } else if (TextUtils.equals(method, "base.getPushToken")) {
            JSONObject data = new JSONObject();
            try {
                // The device token's UTF-8 bytes are encrypted and then Base64-encoded without
                // line breaks. Any exception leaves the fields out, but the reply is still OK.
                byte[] encrypt = PlatformInnerAPI.encrypt(PushManager2.getDeviceToken().getBytes(Charset.forName("UTF-8")));
                String encryptString = Base64.encodeToString(encrypt, Base64.NO_WRAP); // 加密结果需要进行 Base64 编码
                data.put("appkey", "YOUR_APP_KEY");
                data.put("device_id", encryptString);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } else if (TextUtils.equals(method, "base.openThirdBrowser")) {
            if (callback != null) {
                String pageUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(pageUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(pageUrl);
                    intent.setData(content_url);
                    getMessageSender();
                    ComponentName componentName = intent.resolveActivity(ActivityStackManager.getInstance().getTopActivity().getPackageManager());
                    if (null != componentName) {
                        getMessageSender();
                        ActivityStackManager.getInstance().getTopActivity().startActivity(Intent.createChooser(intent, "选用以下方式打开"));
                    } else {
                        getMessageSender();
                        Toast.makeText(ActivityStackManager.getInstance().getTopActivity(), "请安装浏览器", Toast.LENGTH_SHORT).show();
                    }
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject().toString()));
            }
        } else if (TextUtils.equals(method, "base.uploadUlog")) {
            if (callback != null) {
                // The reply follows the call straight away and does not report the upload's
                // outcome.
                UlogManager.uploadForFeedback();
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject().toString()));
            }
        } else if (TextUtils.equals(method, "base.getEventInfo")) {
            // This branch returns "" early when there is no callback.
            if (callback == null) {
                return "";
            }

            // 参数校验
            if (jsonObject == null || !jsonObject.has("event_name")) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));

            } else {
                try {
                    String eventName = jsonObject.getString("event_name");
                    // is_clear defaults to true. For example, {"event_name":"x"} calls take("x",
                    // true). A null take result replies "", and any other result replies with its
                    // fastjson serialization.
                    boolean isClear = jsonObject.optBoolean("is_clear", true);
                    Object eventInfo = MemoryCache.Holder.getInstance().take(eventName, isClear);
                    if (eventInfo == null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    } else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(eventInfo)));
                    }
                } catch (Exception e) {
                    // Errors while reading the arguments, taking the value or serializing it all
                    // reply UNKNOWN_ERROR with an empty message.
                    e.printStackTrace();
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (TextUtils.equals(method, "biz.share") && callback != null) {
            if (jsonObject == null || jsonObject.length() == 0) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args error"));
            } else {
                String target = jsonObject.optString("target");
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String sourceUrl = jsonObject.optString("sourceUrl");
                String imageUrl = jsonObject.optString("imageUrl");
                final boolean re = ShareHelper.share(target, title, content, sourceUrl, imageUrl);
                if (re) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                } else {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "share fail"));
                }
            }
        }
        return "";
    }

    /**
     * 处理UC参数
     *
     * @param params   参数
     * @param baseUrl  当前 URL
     * @param callback JSAPI 回调
     */
    private static void openUcParams(JSONObject params, String baseUrl, JsCallback callback) {
        // Builds "uc_param_str=" followed by the page's "params" text, expands it against baseUrl
        // (with baseUrl's domain check passed in), and then splits the expanded query into a JSON
        // object. For example, "a=1&b=2" becomes {"a":"1","b":"2"}, and an empty expansion gives
        // {}.
        String ucparamStr = "uc_param_str=";
        String extraParams = params.optString("params");
        String url = ucparamStr + extraParams;
        url = UCParamExpander.getUCParameter(baseUrl, url, UCParamExpander.isUrlInUcDomain(baseUrl), true);
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(url)) {
            try {
                // Empty pieces, such as one left between "&&", are skipped.
                String[] keyValues = url.split("&");
                for (String str : keyValues) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    // String.split drops trailing empty parts, so "c=" gives ["c"] and is skipped.
                    // "d=x=y" gives three parts and is skipped too.
                    String[] keyValue = str.split("=");
                    if (keyValue.length != 2) {
                        // 非法 key=value
                        continue;
                    }
                    // putOpt overwrites earlier keys, so for duplicates the last value wins; for
                    // example, "a=1&a=2" gives {"a":"2"}.
                    json.putOpt(keyValue[0], keyValue[1]);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // The reply is always OK; a parse exception is ignored, and the pairs gathered so far are
        // returned.
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
    }

    /**
     * 拍照/选图流程回调
     *
     * @param cb   JSAPI 回调
     * @param step 给进度
     * @param pic  照片
     */
    private void onFlowStep(JsCallback cb, IFlowProcessListener.FLOW_STEP step, Picture pic) {
        // Without a callback the step is dropped, so no result is built.
        if (cb == null) {
            return;
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildPickResult(step, pic));
        cb.onResult(result);
    }

    /**
     * 构建拍照/选照片结果 JSON 对象
     *
     * @param step 拍照/选照片进度
     * @param pic  照片信息
     * @return {"status": 0/1/2/3（0代表用户取消，1代表成功，2代表失败，3代表用户放弃）,
     * "data": {"file_path": ..., "file_type": "image", "file_name": ..., "size": ...}}
     */
    private static JSONObject buildPickResult(IFlowProcessListener.FLOW_STEP step, Picture pic) {
        // Maps picker steps to status codes. CROP_FINISH gives 1. The cancel steps give 0.
        // UNKNOWN_ERROR and CROP_FAIL give 2. USER_SKIP gives 3. A null step or any other step
        // gives 0. "data" is a single object here, not the array that buildFileResult uses.
        JSONObject result = new JSONObject();
        try {
            final int status;
            if (step == null) {
                status = 0;
            } else {
                switch (step) {
                    case CROP_FINISH: {
                        status = 1;
                        break;
                    }
                    case UNKNOWN_CANCEL:
                    case USER_CANCEL: {
                        status = 0;
                        break;
                    }
                    case UNKNOWN_ERROR:
                    case CROP_FAIL: {
                        status = 2;
                        break;
                    }
                    case USER_SKIP: {
                        status = 3;
                        break;
                    }
                    default: {
                        status = 0;
                    }
                }
            }
            result.put("status", status);

            // File details are added only on success with a picture. Path, name and size all come
            // from the picture Uri's path.
            if (status == 1 && pic != null) {
                // 成功
                JSONObject data = new JSONObject();
                data.put("file_path", pic.uri.getPath()); // 文件绝对路径
                data.put("file_type", "image"); // 文件类型
                data.put("file_name", FileUtils.getFileName(pic.uri.getPath())); // 文件名
                data.put("size", FileUtils.getFileSize(pic.uri.getPath())); // 图片大小
                result.put("data", data); // JSONObject
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the bitmap to path + "_tmp" and then renames it onto path, deleting any existing file
     * there first, so a failed write does not replace the old target. saved starts true, and each
     * failing step sets it to false. A null or blank path, or a null bitmap, returns false without
     * touching disk.
     */
    static boolean saveThumbnail(String path, Bitmap bitmap) {
        boolean saved = false;
        if (path != null && path.trim().length() != 0 && bitmap != null) {
            saved = true;

            FileOutputStream fos = null;
            File tmpFile = null;
            try {
                tmpFile = FileUtils.createFile(path + "_tmp");
                fos = new FileOutputStream(tmpFile);
            } catch (Throwable e) {
                e.printStackTrace();
                saved = false;
            }

            // fos is null only if creating the temp file or opening the stream failed, and saved
            // is already false in that case.
            if (fos != null) {
                try {
                    // The quality argument of 100 has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Throwable e) {
                    e.printStackTrace();
                    saved = false;
                }

                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }

                try {
                    fos.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                    saved = false;
                }
            }

            // The rename happens only when the create, compress, flush and close steps all
            // succeeded.
            if (saved) {
                // rename
                try {
                    File newFile = new File(path);
                    if (newFile.exists()) {
                        newFile.delete();
                    }

                    tmpFile.renameTo(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
        }

        return saved;
    }

    /**
     * status is 1 exactly when fileName is non-null, and then "data" is a one-element array. For
     * example, ("image", "/sdcard/a.png") gives
     * {"status":1,"data":[{"file_path":"/sdcard/a.png","file_type":"image","file_name":…,"size":…}]},
     * and a null fileName gives {"status":0}.
     */
    static JSONObject buildFileResult(String fileType, String fileName) {
        JSONObject result = new JSONObject();
        try {
            int status = fileName != null ? 1 : 0;
            result.put("status", status);
            if (status == 1) {
                JSONArray data = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("file_path", fileName); // 文件绝对路径
                obj.put("file_type", fileType); // 文件类型
                obj.put("file_name", FileUtils.getFileName(fileName)); // 文件名
                obj.put("size", FileUtils.getFileSize(fileName)); // 图片大小
                // Video and audio entries also get a duration. Failures are swallowed, so the
                // entry is still returned without it.
                if ("video".equalsIgnoreCase(fileType) || "audio".equalsIgnoreCase(fileType)) {
                    try {
                        LVVideoItem item = new LVVideoItem(fileName);
                        obj.put("duration", item.getDuration());
                    } catch (Exception e) {
                    }
                }
                data.put(obj);
                result.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs a failed media_selection stat with success "0" and the message in "ext", without a
     * path.
     */
    static void trackPickError(String fileType, String msg) {
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("media_selection")
                .put("pick_type", fileType)
                .put("success", "0")
                .put("ext", msg)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * Logs a pick_file_track stat tagged with the stage id and the permission state. pickType,
     * filePath and msg may be null and are passed on as they are.
     */
    static void trackPickFile(String trackerId, int permission, String pickType, String filePath, String msg) {
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("pick_file_track")
                .put("tracker_id", trackerId)
                .put("permission", String.valueOf(permission))
                .put("file_type", pickType)
                .put("file_path", filePath)
                .put("ext", msg)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * Null or empty input becomes "". The one-argument URLEncoder.encode uses the platform default
     * charset; for example, "a b" becomes "a+b".
     */
    private static String encodeUrl(String url) {
        return URLEncoder.encode(TextUtils.isEmpty(url) ? "" : url);
    }

    /**
     * Accepts every method, url and extra, so no call is rejected here.
     */
    @Override
    public final boolean check(String method, String url, String extra) {
        return true;
    }

    /**
     * Creates the FrameworkFacade the first time it is needed and returns the same instance
     * afterwards.
     */
    private FrameworkFacade getMessageSender() {
        if (messageSender == null) {
            messageSender = new FrameworkFacade();
        }

        return messageSender;
    }
}

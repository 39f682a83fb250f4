/*
 * Turns a finished download folder into Lottie inputs. When DownloadManager reports completion for
 * the URL held in mUrl, it scans the folder for data.json and an images folder. It then hands the
 * folder path and the parsed JSONObject to an AnimationLoadListener. Completions for other URLs
 * are ignored, so mUrl must be set before the download finishes. Any failure while scanning,
 * reading or parsing reaches the listener through onError with the exception message.
 */
package com.uc.platform.weex.component.lottie.widget;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 动画下载加载器
 * 下载完成后解析目录中的图片目录与data.json并回调
 */
public final class AnimationLoader implements DownloadManager.DownloadListener {

    private AnimationLoadListener listener;

    private final DownloadManager manager;

    public String mUrl;

    public AnimationLoader(AnimationLoadListener listener) {
        this.listener = listener;
        // The first getInstance call anywhere also creates the shared static DownloadTaskPool.
        manager = DownloadManager.getInstance();
    }

    @Override
    public void onDownloadComplete(DownloadEntry entry, File downloadedJsonDir) {
        // Only a completion whose entry url equals mUrl is handled; with mUrl null or empty, every
        // completion is dropped.
        if (!TextUtils.isEmpty(mUrl) && mUrl.equals(entry.url)) {
            try {
                String imagesDir = "";
                String jsonDataPath = "";
                // listFiles returns null when the path is not a readable directory; the exception
                // this causes is caught below and reported via onError.
                for (File downloadedJsonFile : downloadedJsonDir.listFiles()) {
                    if (downloadedJsonFile.getName().equals("data.json")) {
                        jsonDataPath = downloadedJsonFile.getAbsolutePath();
                    }
                    // Any entry whose name contains images matches, e.g. images or images_2x; if
                    // several match, the last one listed wins.
                    if (downloadedJsonFile.getName().contains("images")) {
                        countFiles(downloadedJsonFile);
                        imagesDir = downloadedJsonFile.getAbsolutePath();
                    }
                }
                if (listener != null) {
                    // The images path is reported before the JSON and only when found; a missing
                    // images folder is not treated as an error.
                    if (!TextUtils.isEmpty(imagesDir)) {
                        listener.onImagesDir(imagesDir);
                    }
                    if (!TextUtils.isEmpty(jsonDataPath)) {
                        String animData = FileUtils.readText(jsonDataPath);
                        // Content that is not valid JSON makes the constructor throw, which ends
                        // in onError.
                        final JSONObject jsonObject = new JSONObject(animData);
                        listener.onJsonLoaded(jsonObject);
                    } else {
                        listener.onError("jsonDataPath is null");
                    }
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
                ignore.getMessage();
                if (listener != null) {
                    listener.onError(ignore.getMessage());
                }
            }
        }
    }

    /**
     * Returns the number of entries in dir, or 0 for a null dir, an unlistable path or any thrown
     * error.
     */
    private static int countFiles(File dir) {
        if (dir == null) {
            return 0;
        }
        try {
            String[] fileList = dir.list();
            if (fileList != null) {
                return fileList.length;
            }
        } catch (Throwable ignore) {
        }
        return 0;
    }

    public interface AnimationLoadListener {
        void onImagesDir(String imagesDir);
        void onError(String msg);
        void onJsonLoaded(JSONObject json);
    }

}

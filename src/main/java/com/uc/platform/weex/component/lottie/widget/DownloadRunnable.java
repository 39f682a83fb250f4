/*
 * Fetches one URL with HTTP GET into a temp file. On success it installs the result under the
 * cache directory in a folder named by the URL's hash: a .json URL becomes data.json there, and
 * anything else is unpacked as a zip. The volatile paused, isCancelled and failed flags can be set
 * from other threads and are checked after each written chunk. The outcome is kept in status and
 * reported through DownloadCallback: onStart first, then onComplete after installing, or onError
 * with the exception message if anything throws.
 */
package com.uc.platform.weex.component.lottie.widget;

import com.uc.util.base.encode.HashUtils;
import com.uc.util.base.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载runnable
 */

public final class DownloadRunnable implements Runnable {
    DownloadEntry.DownloadStatus status;

    private final String url;
    volatile boolean paused;
    private final DownloadCallback callback;
    private File file;
    private volatile boolean isCancelled;
    private volatile boolean failed;

    public DownloadRunnable(String url, File file, DownloadCallback callback) {
        this.url = url;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        this.status = DownloadEntry.DownloadStatus.downloading;
        try {
            callback.onStart();
            conn = (HttpURLConnection) new URL(this.url).openConnection();
            conn.setRequestMethod("GET");
            // Connect and read each give up after 10 seconds; the resulting exception ends in
            // onError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.getContentLength();
            // Any other code, such as 404, becomes an IOException and ends in onError.
            if (code == 200) {
                FileOutputStream fos = new FileOutputStream(file);
                InputStream stream = null;
                try {
                    stream = conn.getInputStream();
                    byte[] buffer = new byte[2048];
                    int len;
                    // 每写完一块后再检查暂停、取消、失败标记
                    do {
                        len = stream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                    } while (!paused && !isCancelled && !failed);
                } finally {
                    fos.close();
                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                throw new IOException("Unexpected response code: " + code);
            }
            // A stopped loop leaves a partial temp file; these branches only record why, and they
            // send no callback.
            if (paused) {
                this.status = DownloadEntry.DownloadStatus.paused;
            } else if (isCancelled) {
                this.status = DownloadEntry.DownloadStatus.cancelled;
            } else if (failed) {
                this.status = DownloadEntry.DownloadStatus.error;
            } else {
                String destPath = file.getAbsolutePath();
                // Requires the temp name to end in -temp: abc.zip-temp becomes abc.zip, matching
                // the paths DownloadTask builds.
                destPath = destPath.substring(0, destPath.length() - "-temp".length());

                File destFile = new File(destPath);
                // 1. 文件重命名
                file.renameTo(destFile);

                // 2. 解压文件或移动到目标目录
                String unzipDirPath = DownloadCacheDir.getInstance().cacheDir.getAbsolutePath() + File.separator + HashUtils.getHashName(this.url);
                File tempTarget = new File(unzipDirPath);
                if (!tempTarget.exists()) {
                    // mkdir creates only the last folder, so the cache directory itself must
                    // already exist.
                    tempTarget.mkdir();
                }
                // For a .json URL the downloaded file is the animation data itself, so it is moved
                // to data.json, the name AnimationLoader looks for.
                if (url.endsWith(".json")) {
                    final String unZipJsonDir = unzipDirPath + File.separator + "data.json";
                    destFile.renameTo(new File(unZipJsonDir));
                } else {
                    // Every entry name is checked before unzipping, so a name like ../x cannot be
                    // written outside the target folder.
                    checkZipEntries(destFile, tempTarget);
                    ZipUtils.unzip(destFile.getAbsolutePath(), unzipDirPath);
                }

                // 3. 标记下载成功并回调
                this.status = DownloadEntry.DownloadStatus.completed;
                callback.onComplete();
            }
        } catch (Throwable ignored) {
            this.status = DownloadEntry.DownloadStatus.error;
            ignored.printStackTrace();
            callback.onError(url, ignored.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Resolves each entry against destDir canonically and requires the result to stay under
     * destDir plus a separator. Adding the separator to both paths lets an entry naming the folder
     * itself pass, while a sibling such as cache/abcX next to cache/abc fails.
     */
    private static void checkZipEntries(File zipFile, File destDir) throws IOException {
        String base = destDir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(destDir, name).getCanonicalPath() + File.separator;
                if (!target.startsWith(base)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // The zip is closed even when an entry is rejected.
            zip.close();
        }
    }

    public interface DownloadCallback {
        void onStart();
        void onComplete();
        void onError(String url, String msg);
    }
    
}

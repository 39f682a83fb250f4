/*
 * Parameters for one download: the URL, the target dir and fileName, and the size and
 * existing-file policy that DownloadTask reads before it fetches anything.
 */
package com.uc.browser.download.downloader;

/**
 * 新建下载任务的参数
 */
public final class CreateTaskInfo {
    public enum ExistFileOperation {
        /** 已有同名且大小相符的文件时直接使用，不再下载 */
        REUSE,
        /** 重新下载并覆盖已有文件 */
        OVERWRITE
    }

    public final String url;
    public final String dir;
    public final String fileName;
    /**
     * Defaults to overwriting. REUSE only takes effect when fileSize is positive and the existing
     * file has exactly that length.
     */
    public ExistFileOperation existFileOperation = ExistFileOperation.OVERWRITE;
    /** 文件大小，未知时为 0，由服务端响应获得 */
    public long fileSize;

    public CreateTaskInfo(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }
}

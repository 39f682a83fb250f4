/*
 * Holds one download's identity and outcome. The URL serves as both id and url, and name is its
 * hash code. DownloadTask writes status and durationMillis when the download ends.
 */
package com.uc.platform.weex.component.lottie.widget;

/**
 * 下载实体信息
 */

public final class DownloadEntry {


    public String id; // url
    public String url;
    public int name;

    public DownloadStatus status;
    public long durationMillis;


    public DownloadEntry(String id) {
        this.id = id;
        this.url = id;
        this.name = id.hashCode();
    }


    public enum DownloadStatus {
        idle,
        downloading,
        paused,
        cancelled,
        completed,
        error
    }

}

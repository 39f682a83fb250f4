package com.ulog.upload.core;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the log upload SDK's default uploader: POSTs the file to the server URL with the app
 * identity in headers and returns the HTTP status (-1 when the request fails).
 */
public final class DefaultFileUploader implements FileUploader {
    private final String serverUrl;
    private final String appId;
    private final String appVersion;
    private final String subVersion;
    private final String buildSeq;
    private final String utdId;

    public DefaultFileUploader(String serverUrl, String appId, String appSecret, String appVersion,
                               String subVersion, String buildSeq, String utdId) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.appVersion = appVersion;
        this.subVersion = subVersion;
        this.buildSeq = buildSeq;
        this.utdId = utdId;
    }

    @Override
    public int upload(File file) {
        if (serverUrl == null || serverUrl.isEmpty()) {
            return -1;
        }
        Request request = new Request.Builder().url(serverUrl)
                .header("appid", String.valueOf(appId)).header("ver", String.valueOf(appVersion))
                .header("sver", String.valueOf(subVersion)).header("bserial", String.valueOf(buildSeq))
                .header("utdid", String.valueOf(utdId)).header("filename", file.getName())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }
}

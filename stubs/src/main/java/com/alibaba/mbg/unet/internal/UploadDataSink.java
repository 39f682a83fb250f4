package com.alibaba.mbg.unet.internal;

/**
 * Stand-in for the native network library's upload sink interface (libunet, not served): an upload
 * data provider reports each read or rewind through it.
 */
public interface UploadDataSink {
    void onReadSucceeded(boolean lastChunk);

    void onReadError(Exception exception);

    void onRewindSucceeded();

    void onRewindError(Exception exception);
}

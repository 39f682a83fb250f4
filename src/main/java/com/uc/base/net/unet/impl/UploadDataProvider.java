package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UploadDataSink;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Source of a request body, called on the engine's TaskExecutor by UploadDataStream.
 */
public abstract class UploadDataProvider implements Closeable {
    /**
     * The body's length in bytes, or a negative value for a chunked body of unknown length.
     */
    public abstract long getLength() throws IOException;

    /**
     * Writes the next bytes at the buffer's position, then reports through
     * sink.onReadSucceeded(lastChunk), lastChunk only for a chunked body, or sink.onReadError.
     */
    public abstract void readData(UploadDataSink sink, ByteBuffer buffer) throws IOException;

    /**
     * Goes back to the first byte for a resent body, reporting through sink.onRewindSucceeded or
     * sink.onRewindError.
     */
    public abstract void rewind(UploadDataSink sink) throws IOException;

    @Override
    public void close() throws IOException {
    }
}

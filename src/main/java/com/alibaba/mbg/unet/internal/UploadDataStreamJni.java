/*
 * Bridges an upload body between native code and a Java Delegate. Native code calls readData,
 * rewind and onUploadDataStreamDestroyed, and the Delegate reports back through the UploadDataSink
 * callbacks. Every one of the seven methods forwards straight to mDelegate.
 */
package com.alibaba.mbg.unet.internal;

import android.annotation.SuppressLint;

import com.alibaba.mbg.unet.Api;

import java.nio.ByteBuffer;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

/**
 * Forwards upload data stream callbacks, from Java and from native code, to a delegate.
 */
@JNINamespace("unet")
@Api
public final class UploadDataStreamJni implements UploadDataSink {

    /**
     * Delegate interface for implementing the behaviour of UploadDataStreamJni.
     */
    @Api
    public interface Delegate extends UploadDataSink {
        void readData(ByteBuffer byteBuffer);

        void rewind();

        void onUploadDataStreamDestroyed();
    }

    /**
     * Public and non-final, so it can be replaced at any time; each forward reads it at call time.
     * If it is null, the first forward throws NullPointerException.
     */
    public Delegate mDelegate;

    public UploadDataStreamJni(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public final void onRewindSucceeded() {
        mDelegate.onRewindSucceeded();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final void onReadSucceeded(boolean lastChunk) {
        mDelegate.onReadSucceeded(lastChunk);
    }

    @Override
    public final void onReadError(Exception exception) {
        mDelegate.onReadError(exception);
    }

    @Override
    public final void onRewindError(Exception exception) {
        mDelegate.onRewindError(exception);
    }

    /**
     * Called from native code to ask for the next chunk of the body in the given buffer. The
     * delegate answers with onReadSucceeded or onReadError.
     */
    @CalledByNative
    final void readData(ByteBuffer byteBuffer) {
        mDelegate.readData(byteBuffer);
    }

    @CalledByNative
    final void rewind() {
        mDelegate.rewind();
    }

    @CalledByNative
    final void onUploadDataStreamDestroyed() {
        mDelegate.onUploadDataStreamDestroyed();
    }

    /**
     * Attaches the native upload data stream to the native request.
     */
    public final native long nativeAttachUploadDataToRequest(long requestAdapter, long dataSink);

    /**
     * Takes the native adapter pointer as a long, plus the number of bytes written and whether
     * this is the last chunk.
     */
    @NativeClassQualifiedName("UploadDataStreamAdapter")
    public final native void nativeOnReadSucceeded(
            long uploadDataStreamAdapter, int bytesRead, boolean lastChunk);

    @NativeClassQualifiedName("UploadDataStreamAdapter")
    public final native void nativeOnRewindSucceeded(long uploadDataStreamAdapter);

    @NativeClassQualifiedName("UploadDataStreamAdapter")
    public final native void nativeDestroy(long uploadDataStreamAdapter);
}

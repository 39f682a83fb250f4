package com.uc.base.net.unet;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.UnetUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The http response data body.
 * The real data of http response body.
 */
public final class ResponseBody {
    /**
     * the real response data body.
     */
    public byte[] mData;

    /**
     * the data length for mData.
     */
    public int mLength;

    /**
     * the synchronize request data stream
     */
    public InputStream mSyncDataStream;

    /**
     * Only the first length bytes of data count.
     */
    public ResponseBody(byte[] data, int length) {
        this.mData = data;
        this.mLength = length;
    }

    public ResponseBody(@NonNull InputStream is) {
        this.mSyncDataStream = is;
    }

    /**
     * Receive data body string
     */
    public final String dataString() {
        if (this.mData == null || this.mLength == 0) {
            return "";
        }
        // Decodes with the platform default charset, unlike syncBodyStreamString, which uses
        // UTF-8.
        return new String(this.mData, 0, this.mLength);
    }

    /**
     * Receive data body string
     */
    public final String syncBodyStreamString() throws HttpException {
        // The stream is always closed afterwards, so the body can be read this way only once.
        try {
            return UnetUtils.toString(this.mSyncDataStream, "UTF-8");
        } catch (IOException e) {
            throw HttpException.fromIOException(e);
        } finally {
            UnetUtils.safeClose(this.mSyncDataStream);
        }
    }
}

/*
 * Wraps a unet response body, which may be null, as the SDK's HttpBody. A null body reads as a
 * null stream, an empty string and zero length. value prefers the already buffered data string and
 * reads the sync stream only when that string is empty.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl.unet;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;
import com.uc.base.net.unet.ResponseBody;

import java.io.InputStream;

public final class UnetResponseBody implements HttpResponse2.HttpBody {
    private ResponseBody body;

    UnetResponseBody(@Nullable ResponseBody body2) {
        this.body = body2;
    }

    @Override
    public final InputStream inputStream() {
        if (this.body == null) {
            return null;
        }
        return this.body.mSyncDataStream;
    }

    @Override
    public final String value() {
        if (this.body == null) {
            return "";
        }
        if (!TextUtils.isEmpty(this.body.dataString())) {
            return this.body.dataString();
        }
        // A failed stream read gives an empty string, the same as having no body.
        try {
            return this.body.syncBodyStreamString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final long length() {
        if (this.body == null) {
            return 0;
        }
        return this.body.mLength;
    }
}

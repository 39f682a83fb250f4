/*
 * A single mutable header pair; either field may be null, and HeaderList edits value in place.
 */
package com.uc.base.net.unet;

import androidx.annotation.Nullable;

/**
 * one http header
 */
public final class HttpHeader {
    public HttpHeader(@Nullable String name, @Nullable String value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public String value;
}

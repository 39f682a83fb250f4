/*
 * A picture held either as raw bytes or as a Uri, with a type field saying which one is in use.
 */
package com.bririlin.takephoto.impl;

import android.net.Uri;

public final class Picture{

    // 0: picture held as raw data, 1: picture held as a Uri
    public @interface PICTURE_TYPE {}

    public int type;
    public Uri uri;
    public byte[] data;

    public Picture(@PICTURE_TYPE int type, Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
        this.type = type;
    }

    /**
     * The field that matters depends on the type. A type other than 0 or 1 is never empty.
     */
    public final boolean isEmpty() {
        return (type == 0 && data == null) ||
                (type == 1 && uri == null);
    }

    /**
     * The data stays null because a type 1 picture is read from its Uri.
     */
    public  static Picture fromUri(Uri uri) {
        return new Picture(1, uri, null);
    }
}

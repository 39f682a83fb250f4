/*
 * HeaderList keeps an ordered list of HTTP header name/value pairs in a LinkedList, and duplicate
 * names are allowed. add skips empty names and turns a null value into an empty string. With
 * overwrite set, add replaces the value of the first entry whose name matches case-insensitively;
 * otherwise it appends a new entry. copyTo feeds every pair in order to a HeaderSink, and toString
 * renders them as CRLF-terminated lines.
 */
package com.uc.base.net.unet;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Http headers list.
 */
public final class HeaderList {
    /**
     * A single shared instance; since mHeaders is public and mutable, a change made through it is
     * seen by every holder of DEFAULT.
     */
    public static final HeaderList DEFAULT = new HeaderList();
    /**
     * http header list.
     */
    @NonNull
    public List<HttpHeader> mHeaders = new LinkedList<>();

    /**
     * Example: with [Accept: a], add("accept", "b", true) yields [Accept: b] and keeps the stored
     * name's case, while add("accept", "b", false) appends a second entry.
     */
    public final void add(@Nullable String name, @Nullable String value, boolean overwrite) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (overwrite) {
            HttpHeader header = null;
            if (!TextUtils.isEmpty(name)) {
                for (HttpHeader key: mHeaders) {
                    if (key.name.equalsIgnoreCase(name)) {
                        header = key;
                        break;
                    }
                }
            }

            // Only the first match is updated, so any later entries with the same name keep their
            // old values.
            if (header != null) {
                header.value = value;
                return;
            }
        }
        HttpHeader header = new HttpHeader(name, value);
        mHeaders.add(header);
    }

    public final void clear() {
        mHeaders.clear();
    }

    public final void copyTo(@NonNull HeaderSink headerSink) {
        for (HttpHeader header: mHeaders) {
            headerSink.header(header.name, header.value);
        }
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder headerString = new StringBuilder();
        // Output always starts with CRLF, so an empty list renders as just "\r\n".
        headerString.append("\r\n");
        for (HttpHeader header: mHeaders) {
            headerString.append(header.name).append(": ")
                    .append(header.value).append("\r\n");
        }
        return headerString.toString();
    }

    /**
     * header sink
     */
    public interface HeaderSink {
        /**
         * add one header line.
         * @param name http header field name
         * @param value http header field value
         */
        void header(String name, String value);
    }
}

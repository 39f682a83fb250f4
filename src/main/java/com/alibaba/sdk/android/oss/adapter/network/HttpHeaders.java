/*
 * A read-only, index-addressed view of ordered header name/value pairs, plus a one-string summary
 * from info().
 */
package com.alibaba.sdk.android.oss.adapter.network;

import java.util.List;

public interface HttpHeaders {

    interface HttpHeader {
        String name();

        String value();
    }

    String name(int index);

    String value(int index);

    String info();

    int size();

    List<HttpHeader> entries();
}

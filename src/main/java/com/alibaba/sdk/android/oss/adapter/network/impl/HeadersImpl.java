/*
 * Keeps headers as a list in insertion order, with duplicate names allowed, and serves them by
 * index or as the list itself. add() appends, name() and value() return null for an index at or
 * past size(), and info() renders the pairs as {a=1,b=2}.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl;

import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;

import java.util.ArrayList;
import java.util.List;

public final class HeadersImpl implements HttpHeaders {
    /**
     * entries() returns this list itself, not a copy, so any change made through it shows up in
     * size(), name(), value() and info().
     */
    private List<HttpHeader> headerList = new ArrayList<>();

    /**
     * A repeated name becomes a separate entry; nothing is merged, replaced or trimmed.
     */
    public final void add(String name, String value) {
        HeaderEntry pair = new HeaderEntry(name, value);
        headerList.add(pair);
    }

    @Override
    public final String name(int index) {
        // Only the upper bound is checked, so a negative index reaches List.get and throws
        // IndexOutOfBoundsException.
        if (index < size()) {
            return headerList.get(index).name();
        }
        return null;
    }

    @Override
    public final String value(int index) {
        if (index < size()) {
            return headerList.get(index).value();
        }
        return null;
    }

    @Override
    public final int size() {
        return headerList != null ? headerList.size() : 0;
    }

    @Override
    public final List<HttpHeader> entries() {
        return headerList;
    }

    @Override
    public final String info() {
        StringBuffer stringBuffer = new StringBuffer();
        // Example: the entries (Host, a) and (Range, b) give {Host=a,Range=b}. A null name or
        // value prints as the text null.
        for (int i = 0; i < size(); i++) {
            if (i == 0) {
                stringBuffer.append("{");
            } else {
                stringBuffer.append(",");
            }
            String name = name(i);
            String value = value(i);
            stringBuffer.append(name);
            stringBuffer.append("=");
            stringBuffer.append(value);
        }
        // The closing brace is added only when something was written, so a list with no headers
        // yields an empty string rather than {}.
        if (stringBuffer.length() > 0) {
            stringBuffer.append("}");
        }
        return stringBuffer.toString();
    }

    /**
     * An immutable pair. Its constructor is package-private, so code outside this package creates
     * entries only through add().
     */
    public static final class HeaderEntry implements HttpHeader {
        private final String mName;
        private final String value;

        HeaderEntry(String name, String value) {

            this.mName = name;
            this.value = value;
        }

        @Override
        public final String name() {
            return mName;
        }

        @Override
        public final String value() {
            return value;
        }
    }
}

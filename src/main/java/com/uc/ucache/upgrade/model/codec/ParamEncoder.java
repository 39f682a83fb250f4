/*
 * Wraps URLEncoder for request field values.
 */
package com.uc.ucache.upgrade.model.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ParamEncoder {
    /**
     * URL-encodes a request field as UTF-8.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this fallback to the raw value is not reached in
            // practice.
            return value;
        }
    }
}

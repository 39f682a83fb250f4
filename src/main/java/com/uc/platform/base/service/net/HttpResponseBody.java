/*
 * Holds the raw bytes from HttpRequest with the Content-Encoding header; each call to
 * syncBodyStreamString decodes them again from the start into a UTF-8 string.
 */
package com.uc.platform.base.service.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A response body; a gzip body (asked for with Accept-Encoding) is unpacked when read.
 */
public final class HttpResponseBody {
    private final byte[] bytes;
    private final String contentEncoding;

    HttpResponseBody(byte[] bytes, String contentEncoding) {
        this.bytes = bytes;
        this.contentEncoding = contentEncoding;
    }

    public String syncBodyStreamString() throws IOException {
        InputStream in = new ByteArrayInputStream(bytes);
        // The match ignores case, so "GZIP" also unpacks; any other encoding is read as raw bytes.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream; a corrupt gzip body throws IOException to the
        // caller.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

package com.uc.base.net.unet.diag;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Appends the whole text of the stream, line breaks included: the parsers read it line by line.
     */
    public static void readAll(StringBuilder out, InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in);
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            out.append(buffer, 0, n);
        }
    }
}

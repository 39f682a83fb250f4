/*
 * Sends a request body by HTTP POST and wraps the reply in a FetchResponse whose flag marks
 * success. Subclasses supply property lookups such as the user agent. The whole exchange sits
 * inside one catch-all, so fetch never throws: a failure is passed to onError and turned into a
 * failed response. readStream drains whichever stream the status code selects into a byte array.
 */
package com.uc.ucache.upgrade;

import com.uc.ucache.base.Fetcher;
import com.uc.ucache.upgrade.task.FetchRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpPostFetcher implements Fetcher {
    @Override
    public FetchResponse fetch(String url, FetchRequest fetchRequest, byte[] body) throws IOException {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            String property = getProperty("ua");
            if (property != null) {
                httpURLConnection.setRequestProperty("User-Agent", property);
            }
            httpURLConnection.setRequestProperty("Accept-Language", "zh-cn");
            httpURLConnection.setRequestProperty("Accept", "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            // Both timeouts are 20000 ms, so a stalled connect or read ends after 20 seconds and
            // lands in the outer catch.
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // Headers, method and the output flag must all be set before connect(), because a
            // connected HttpURLConnection rejects further request property changes.
            httpURLConnection.connect();
            OutputStream outputStream = null;
            try {
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(body);
                outputStream.flush();
            } catch (IOException e) {
                // A failed upload still hands back the server's error body
                try {
                    byte[] readStream = readStream(httpURLConnection.getErrorStream());
                    return new FetchResponse(false, readStream);
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (Throwable th) {
                if (outputStream != null) {
                    outputStream.close();
                }
                throw th;
            }
            if (outputStream != null) {
                outputStream.close();
            }
            byte[] readStream;
            // Only status 200 counts as success. Any other code, including other 2xx codes,
            // returns the error-stream body with the failure flag.
            if (200 != httpURLConnection.getResponseCode()) {
                readStream = readStream(httpURLConnection.getErrorStream());
                return new FetchResponse(false, readStream);
            }
            readStream = readStream(httpURLConnection.getInputStream());
            // An empty body gives an empty array and still counts as success; only a read error,
            // which makes readStream return null, clears the flag.
            return new FetchResponse(readStream != null, readStream);
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            onError(th);
            return new FetchResponse(false, null);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, so a 2500-byte body takes three
     * reads (1024, 1024, 452). If any read throws, the partial data is discarded and null is
     * returned.
     */
    private static byte[] readStream(InputStream inputStream) {
        BufferedInputStream bufferedInputStream = null;
        byte[] data = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    data = byteArrayOutputStream.toByteArray();
                    break;
                }
            }
        } catch (IOException e) {
            // A read failure yields null
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
    }
}

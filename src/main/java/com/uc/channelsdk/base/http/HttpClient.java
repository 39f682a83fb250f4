/*
 * Sends one blocking GET or POST described by an HttpRequest and wraps the status code and text
 * body in an HttpResponse. execute picks the method, and sendGet and sendPost both lead into
 * sendWithRetry. sendWithRetry opens the connection, applies timeouts and writes any POST body. On
 * a 5xx status or a socket timeout it sleeps and calls sendGet or sendPost again with one fewer
 * retry, so retries run as recursion. readResponse drains the chosen stream into one string, and
 * failures that are not retried come back as null, so callers must handle a null response.
 */
package com.uc.channelsdk.base.http;

import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public final class HttpClient {

    /**
     * Type 0 sends a GET. Type 1 sends a POST only when postBody is set, and postBody is written
     * as the body. Any other type returns null without making a request.
     */
    public static HttpResponse execute(HttpRequest httpRequest) {
        // 0: GET, 1: POST
        if (httpRequest.type == 0) {
            return sendGet(httpRequest.url, httpRequest.mTag, httpRequest.retryCount, httpRequest.connectTimeout, httpRequest.readTimeout, httpRequest.retryInterval);
        }
        if (httpRequest.type == 1 && httpRequest.postBody != null) {
            return sendPost(httpRequest.postBody, httpRequest.url, httpRequest.mTag, httpRequest.retryCount, httpRequest.connectTimeout, httpRequest.readTimeout, httpRequest.retryInterval);
        }
        return null;
    }

    private static HttpResponse sendGet(String url, String mTag, int retryCount, int connectTimeout, int readTimeout, int retryInterval) {
        return sendWithRetry(false, null, url, mTag, retryCount, connectTimeout, readTimeout, retryInterval);
    }

    private static HttpResponse sendPost(String postBodyData, String url, String mTag, int retryCount, int connectTimeout, int readTimeout, int retryInterval) {
        return sendWithRetry(true, postBodyData, url, mTag, retryCount, connectTimeout, readTimeout, retryInterval);
    }

    private static HttpResponse sendWithRetry(boolean isPost, String postBodyData, String url, String mTag, int retryCount, int connectTimeout, int readTimeout, int retryInterval) {
        // When StringUtils reports the URL as empty, null is returned before any connection is
        // opened.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Negative values fall back to the same defaults HttpRequest starts with (5 s connect, 60
        // s read, 1 s interval); zero passes through, and HttpURLConnection treats zero as no
        // timeout.
        if (connectTimeout < 0) {
            connectTimeout = 5000;
        }
        if (readTimeout < 0) {
            readTimeout = 60000;
        }
        if (retryInterval < 0) {
            retryInterval = 1000;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            // HttpsURLConnection
            URL urlObject = new URL(url);
            // The scheme check is a plain prefix test: "https..." is cast to HttpsURLConnection,
            // other "http..." URLs use the plain connection, and anything else returns null. A
            // malformed URL throws from new URL and ends up in the generic catch.
            if (url.startsWith("https")) {
                httpURLConnection = (HttpsURLConnection) urlObject.openConnection();
            } else if (!url.startsWith("http")) {
                return null;
            } else {
                httpURLConnection = (HttpURLConnection) urlObject.openConnection();
            }
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            // Only POST changes the connection: it enables output, declares octet-stream for both
            // directions and writes the body before the status is requested.
            if (isPost) {
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpURLConnection.setRequestProperty("Accept", "application/octet-stream");
                httpURLConnection.setRequestMethod("POST");
                // The body string is encoded with the platform default charset, and flushing
                // pushes it out before getResponseCode completes the exchange.
                OutputStreamWriter outputStreamWriter2 = new OutputStreamWriter(httpURLConnection.getOutputStream());
                outputStreamWriter2.write(postBodyData);
                outputStreamWriter2.flush();
            }
            int responseCode = httpURLConnection.getResponseCode();
            // Any status below 500 is returned as a response, and so is any status once retries
            // are used up; only a 5xx with retries left goes to the retry branch. Example:
            // retryCount 1 and a 503 gives one more attempt, whose result is returned even if it
            // is another 503.
            if (responseCode < 500 || retryCount <= 0) {
                try {
                    // For a non-200 code the error stream carries the server's body when there is
                    // one; a 200, or an error without an error stream, reads the normal input
                    // stream.
                    if (responseCode != 200 && httpURLConnection.getErrorStream() != null) {
                        return readResponse(httpURLConnection.getErrorStream(), responseCode, mTag);
                    }
                    return readResponse(httpURLConnection.getInputStream(), responseCode, mTag);
                } catch (FileNotFoundException fileNotFoundException) {
                    Logger.e("ChannelSDK", "A resource conflict occurred with this request " + String.valueOf(mTag));
                    return readResponse(null, responseCode, mTag);
                }
            } else {
                try {
                    // Pauses one second before the retry.
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                Logger.d("ChannelSDK", "http post request retry");
                if (isPost) {
                    // The retry re-enters through sendPost or sendGet with retryCount - 1 and
                    // opens a new connection; the finally block disconnects the current one after
                    // the nested call returns.
                    return sendPost(postBodyData, url, mTag, retryCount - 1, connectTimeout, readTimeout, retryInterval);
                }
                return sendGet(url, mTag, retryCount - 1, connectTimeout, readTimeout, retryInterval);
            }
        } catch (SocketException socketException) {
            Logger.e("ChannelSDK", "Http connect exception: " + socketException.getMessage());
            return null;
        } catch (UnknownHostException unknownHostException) {
            Logger.e("ChannelSDK", "Http connect exception: " + unknownHostException.getMessage());
            return null;
        } catch (SocketTimeoutException socketTimeoutException) {
            // Connect and read timeouts are retried after the same one-second pause; with no
            // retries left the result is null, not a response.
            if (retryCount > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedException2) {
                    interruptedException2.printStackTrace();
                }
                Logger.d("ChannelSDK", "socket time out , http post request retry");
                if (isPost) {
                    return sendPost(postBodyData, url, mTag, retryCount - 1, connectTimeout, readTimeout, retryInterval);
                }
                return sendGet(url, mTag, retryCount - 1, connectTimeout, readTimeout, retryInterval);
            }
            return null;
        } catch (Exception e4) {
            Logger.e("ChannelSDK", "Exception: " + e4.getMessage());
            return null;
        } finally {
            // Runs on every path, recursive retries included, so each attempt's connection is
            // disconnected.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    private static HttpResponse readResponse(InputStream inputStream, int responseCode, String tag) {
        // The response gets its tag and status before reading, so a null stream or a read error
        // still returns the status, with a null body.
        HttpResponse httpResponse = new HttpResponse(tag, responseCode);
        if (inputStream != null) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    // readLine drops line terminators, so a multi-line body is joined with no
                    // separators; decoding uses the platform default charset.
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuilder.append(readLine);
                }
                httpResponse.body = stringBuilder.toString();
            } catch (IOException e) {
                Logger.e("ChannelSDK", "Read server response occurred IOException," + e.toString());
            }
        }
        return httpResponse;
    }

}

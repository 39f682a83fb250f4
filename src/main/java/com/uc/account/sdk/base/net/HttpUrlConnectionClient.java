/*
 * Performs one HTTP request with HttpURLConnection on the calling thread and reports the outcome
 * through a ResponseCallback on the UI thread. The setters store method, URL, headers and body in
 * fields, and connect() and disconnect() set the connect and read timeouts. All of these must be
 * called before execute(), which reads them. execute() sends the request, posts the status code to
 * onProgress, then posts the full body to onData for a 200 or posts onHttpError otherwise. An I/O
 * failure is reported as error 500.
 */
package com.uc.account.sdk.base.net;

import android.text.TextUtils;

import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.base.net.core.HttpClient2;
import com.uc.base.net.core.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUrlConnectionClient
        implements HttpClient2
{

    /**
     * Copies the stream in chunks of up to 65535 bytes until read returns -1, so a 100000-byte
     * body takes at least two reads. The stream is not closed here; the caller closes it.
     */
    private static byte[] readAllBytes(InputStream stream)
            throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte buffer[] = new byte[0xffff];
        while(true)
        {
            int read = stream.read(buffer);
            if(read == -1)
                return output.toByteArray();
            output.write(buffer, 0, read);
        }
    }

    /**
     * Read by the runnables posted to the UI thread, so it must be set before execute runs.
     */
    ResponseCallback listener;
    /**
     * Both timeouts stay 0 until disconnect() and connect() set them, and HttpURLConnection treats
     * 0 as waiting without limit.
     */
    private int readTimeout;
    private int connectTimeout;
    private String acceptCharset;
    private String contentType;
    private String acceptEncoding;
    private String contentEncoding;
    private String mUrl;
    private String mMethod;
    private byte body[];

    public HttpUrlConnectionClient(ResponseCallback callback)
    {
        listener = callback;
    }

    public final void connect()
    {
        connectTimeout = 15000;
    }

    public final void disconnect()
    {
        readTimeout = 15000;
    }

    public final void setTag(String value)
    {
        acceptCharset = value;
    }

    public final void setUrl(String url)
    {
        mUrl = url;
    }

    public final void setMethod(String method)
    {
        mMethod = method;
    }

    public final void setContentType(String value)
    {
        contentType = value;
    }

    public final void addHeader(String value)
    {
        acceptEncoding = value;
    }

    public final void setRequestHeader(String value)
    {
        contentEncoding = value;
    }

    public final void writeBody(byte data[])
    {
        body = data;
    }

    public final void execute()
    {
        HttpURLConnection connection = null;
        try
        {
            final URL url = new URL(mUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Accept-Encoding", acceptEncoding);
            connection.setRequestProperty("Content-Encoding", contentEncoding);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestMethod(mMethod);
            // Output is enabled for every method except exactly "GET", such as "POST";
            // TextUtils.equals tolerates null, so a null method also counts as not GET.
            if(!TextUtils.equals(mMethod, "GET"))
                connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // The body is written and its stream closed before connect(); getOutputStream already
            // opens the connection.
            if(body != null)
            {
                OutputStream output = connection.getOutputStream();
                output.write(body);
                output.close();
            }
            // query, body and response may carry credentials, so only their presence and size are logged
            Object args[] = new Object[3];
            // The logged URL drops everything from the first '?', so "a/b?x=1" is logged as "a/b"
            // and query credentials stay out of the log.
            int queryStart = mUrl.indexOf('?');
            args[0] = queryStart < 0 ? mUrl : mUrl.substring(0, queryStart);
            args[1] = mMethod;
            String s;
            if(body == null)
                s = "";
            else
                s = body.length + " bytes";
            args[2] = s;
            AccountLog.info("AccountNetClientImpl", String.format("request send: url:{%s}, method:{%s}, body:{%s}", args));
            connection.connect();
            final int responseCode = connection.getResponseCode();
            final String responseMessage = connection.getResponseMessage();
            AccountLog.info("AccountNetClientImpl", String.format("request response: responseCode:{%d}, responseMessage:{%s}", Integer.valueOf(responseCode), responseMessage));
            // The status code is posted before the body is read, so the callback learns the code
            // even if reading the body then fails.
            TaskExecutor.runOnUiThread(new Runnable()
            {

                @Override
                public final void run()
                {
                    ResponseCallback callback = listener;
                    url.getProtocol();
                    callback.onProgress(responseCode);
                }
            });
            // Only exactly 200 reaches onData; a 201 or 204 goes to onHttpError with its own code
            // and message.
            if(responseCode == 200)
            {
                InputStream input = connection.getInputStream();
                final byte[] responseData;
                try
                {
                    responseData = readAllBytes(input);
                }
                finally
                {
                    // The input is closed even when reading fails, and that IOException then leads
                    // to the 500 report below.
                    input.close();
                }
                AccountLog.info("AccountNetClientImpl", String.format("request response: responseData:{%s}", responseData != null ? responseData.length + " bytes" : ""));
                TaskExecutor.runOnUiThread(new Runnable() {

                    @Override
                    public final void run()
                    {
                        ResponseCallback callback = listener;
                        byte[] data = responseData;
                        // The array length is passed as the size, so the whole response is
                        // delivered in one call.
                        callback.onData(data, data.length);
                    }
                });
                return;
            }
            TaskExecutor.runOnUiThread(new Runnable() {

                @Override
                public final void run()
                {
                    listener.onHttpError(responseCode, responseMessage);
                }

            });
        }
        catch(IOException exception)
        {
            // Only IOException is caught, including MalformedURLException for a bad URL string;
            // runtime exceptions propagate to the caller after the finally block disconnects.
            AccountLog.errorWithStack("AccountNetClientImpl", "send request exception", exception);
            TaskExecutor.runOnUiThread(new Runnable() {

                @Override
                public final void run()
                {
                    listener.onHttpError(500, "client exception");
                }

            });
        }
        finally
        {
            // Disconnects on success, HTTP error and exception alike, once a connection was
            // opened.
            if(connection != null)
                connection.disconnect();
        }
    }

}

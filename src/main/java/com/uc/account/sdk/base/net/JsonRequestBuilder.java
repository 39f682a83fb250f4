/*
 * Configures the base RequestBuilder to send GET requests through HttpClientFactory and to turn
 * response bytes into an object of a given class with fastjson. The parser decodes the bytes and
 * parses them as responseType, and the processor passes the parsed value through unchanged. Both
 * request execution and callbacks are dispatched through TaskExecutor.runInBackground. buildUrl
 * drops one trailing '?' from the base URL.
 */
package com.uc.account.sdk.base.net;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.base.net.core.ClientFactory;
import com.uc.base.net.core.RequestBuilder;
import com.uc.base.net.core.ResponseParser;
import com.uc.base.net.core.ResultProcessor;

import java.util.concurrent.Executor;

public final class JsonRequestBuilder<R> extends RequestBuilder<R, R>
{

    private ClientFactory clientFactory;
    private ResultProcessor<R, R> converter2;
    private Executor backgroundExecutor;
    private Executor mainExecutor;
    private ResponseParser<R> byteConverter;
    private Class responseType;

    public JsonRequestBuilder(Class responseClass)
    {
        clientFactory = new HttpClientFactory();
        converter2 = new ResultProcessor<R, R>() {

            public final R convert(R obj)
            {
                return obj;
            }

        };
        backgroundExecutor = new Executor() {

            public final void execute(Runnable runnable)
            {
                TaskExecutor.runInBackground(runnable);
            }

        };
        mainExecutor = new Executor() {

            public final void execute(Runnable runnable)
            {
                TaskExecutor.runOnUiThread(runnable);
            }

        };
        byteConverter = new ResponseParser<R>() {

            private R parseBytes(byte bytes[])
            {
                String response = "";
                try
                {
                    // new String(bytes) decodes with the platform default charset.
                    response = new String(bytes);
                    return (R)JSON.parseObject(response, JsonRequestBuilder.this.responseType);
                }
                catch(Exception exception)
                {
                    AccountLog.error("AccountNetRequestBuilder", String.format("DefaultByteConverter exception, response:%s", new Object[] {
                            response
                    }));
                    // Any decoding or parsing exception is logged and turned into a null result,
                    // so callers receive null rather than an exception.
                    return null;
                }
            }

            public final R convert(byte[] obj)
            {
                return this.parseBytes(obj);
            }

        };
        // Set before the parser is registered on the next line; parseBytes reads this field on
        // each call instead of capturing it when created.
        responseType = responseClass;
        // Both the executor and the callback executor are the background executor, and the method
        // defaults to "GET".
        super.setParser(byteConverter).setProcessor(converter2).setExecutor(backgroundExecutor).setCallbackExecutor(backgroundExecutor).setClientFactory(clientFactory).mMethod = "GET";
    }

    public final String buildUrl()
    {
        String s = super.buildUrl();
        // Removes only one character: "a/b?" becomes "a/b" and "a/b??" becomes "a/b?".
        if(s.endsWith("?"))
            s = s.substring(0, -1 + s.length());
        return s;
    }

}

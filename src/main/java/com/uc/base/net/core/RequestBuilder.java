/*
 * Collects settings for a NetRequest through chained setters and public fields, then build() hands
 * them, with the query parameters joined onto the url, to a new request. build() sends nothing;
 * the request starts only when a listener is added to it. Each builder starts with the static
 * defaultScheduler.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class RequestBuilder<N, P>
{
    public String url;
    private ClientFactory clientFactory;
    public String mMethod;
    public byte[] body;
    private List<Object> extras;
    private ResponseDecoder decoder = null;
    private ResponseParser<N> parser;
    private Executor parseExecutor;
    private ResultProcessor<N, P> processor;
    private Executor callbackExecutor;
    private ResultListener<P> listener;
    private List<ResponseListener<P>> listeners;
    private Scheduler scheduler = defaultScheduler;
    public Object mTag;
    private Executor executor;
    private StringBuilder queryBuilder;
    private BodyConverter converter;

    /**
     * Builders created while this holds the same RequestQueue share it, so duplicate detection
     * spans all their requests.
     */
    public static Scheduler defaultScheduler = new RequestQueue();

    /**
     * Each call makes a new request; the extras list itself is handed over, so later addExtras
     * calls also reach requests already built.
     */
    public NetRequest<N, P> build()
    {
        NetRequest<N, P> r = new NetRequest<N, P>(buildUrl(), mMethod, body, extras, clientFactory,
                executor, parser, parseExecutor,
                processor, callbackExecutor, listener, listeners, mTag, scheduler, decoder, converter);

        return r;
    }

    public String buildUrl()
    {
        String result = url;
        if (result.indexOf('?') < 0)
        {
            result += "?";
        }
        else if (queryBuilder != null && !result.endsWith("?") && !result.endsWith("&"))
        {
            result += "&";
        }
        if (queryBuilder == null)
        {
            return result;
        }

        String temp = queryBuilder.toString();
        // Drops the & that addQueryParam puts before every pair, because result already ends in ?
        // or & here.
        if (temp.startsWith("&"))
        {
            temp = temp.substring(1);
        }

        return result + temp.toString();
    }

    public final RequestBuilder<N, P> appendUrl(String append)
    {
        // With no url yet the text is dropped, not stored.
        if (url != null)
        {
            url += append;
        }
        return this;
    }

    public RequestBuilder<N, P> addQueryParam(String key, String value)
    {
        if (queryBuilder == null)
        {
            queryBuilder = new StringBuilder();
        }
        // Key and value are appended as given, without encoding; repeated keys are all kept.
        queryBuilder.append("&").append(key).append("=").append(value);
        return this;
    }

    public final RequestBuilder<N, P> addExtras(Object... objects)
    {
        if (extras == null)
        {
            extras = new ArrayList<Object>();
        }
        for (int i = 0; i < objects.length; i++)
        {
            extras.add(objects[i]);
        }
        return this;
    }

    public final RequestBuilder<N, P> setClientFactory(ClientFactory factory)
    {
        clientFactory = factory;
        return this;
    }

    public final RequestBuilder<N, P> setExecutor(Executor exe)
    {
        executor = exe;
        return this;
    }

    public final RequestBuilder<N, P> setParser(ResponseParser<N> mParser)
    {
        parser = mParser;
        return this;
    }

    public final RequestBuilder<N, P> setProcessor(ResultProcessor<N, P> pro)
    {
        processor = pro;
        return this;
    }

    public final RequestBuilder<N, P> setCallbackExecutor(Executor executor)
    {
        callbackExecutor = executor;
        return this;
    }

    public final RequestBuilder<N, P> setConverter(BodyConverter converter)
    {
        this.converter = converter;
        return this;
    }

    public final RequestBuilder<N, P> setListener(ResultListener<P> listener)
    {
        this.listener = listener;
        return this;
    }

}

/*
 * Runs one HTTP request and carries its response through decode, parse and process steps to the
 * registered listeners. addListener hands the request to the scheduler, which calls send; send
 * builds a client from the factory with this object as its ResponseCallback, so the client's
 * onData, onHttpError and onCancel calls drive the rest. Data is decoded and parsed on the thread
 * that delivered it, then processed inline or on parseExecutor, and each outcome is posted inline
 * or on callbackExecutor. Each reported or detected failure ends in deliverError and
 * scheduler.abort; success ends in scheduler.complete, which lets an equal request be enqueued
 * again.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class NetRequest<N, P> implements ResponseCallback
{
    private final String url;

    private final String mMethod;

    private final byte[] body;

    /**
     * Passed unchanged to every ResponseListener call; stays null when the builder added no
     * extras.
     */
    private List<Object> extras;

    private final ClientFactory clientFactory;

    /**
     * Read by RequestQueue: when set, send runs on it instead of on the enqueuing thread.
     */
    final Executor executor;

    private final ResponseParser<N> parser;

    /**
     * Runs processResult after parsing; parsing itself happens on the thread that delivered
     * onData, and null keeps processing on that thread too.
     */
    private final Executor parseExecutor;

    private final ResultProcessor<N, P> processor;

    /**
     * Thread for start, success and error notifications; null means they run on the calling
     * thread.
     */
    private Executor callbackExecutor;

    final ResultListener<P> listener;

    /**
     * RequestQueue refuses to send while this is empty.
     */
    final List<ResponseListener<P>> listeners = new ArrayList<ResponseListener<P>>();

    private final Scheduler scheduler;

    /**
     * Used by equals, so it decides whether RequestQueue treats two requests as duplicates; also
     * handed to the client and to the ResultListener.
     */
    Object mTag;

    private ResponseDecoder decoder;

    private final BodyConverter converter;

    NetRequest(String url, String method, byte[] body, List<Object> extras,
               ClientFactory clientFactory, Executor executor,
               ResponseParser<N> parser, Executor parseExecutor,
               ResultProcessor<N, P> processor, Executor callbackExecutor,
               ResultListener listener, List<ResponseListener<P>> listeners, Object tag,
               Scheduler scheduler, ResponseDecoder decoder, BodyConverter converter)
    {
        this.url = url;
        this.mMethod = method;
        this.body = body;
        this.extras = extras;

        this.clientFactory = clientFactory;
        this.executor = executor;

        this.parser = parser;
        this.parseExecutor = parseExecutor;

        this.processor = processor;
        this.callbackExecutor = callbackExecutor;

        this.listener = listener;
        this.converter = converter;

        // The items are copied into the own list, so later changes to the caller's list do not
        // reach this request.
        if (listeners != null)
        {
            this.listeners.addAll(listeners);
        }

        this.mTag = tag;
        this.scheduler = scheduler;
        this.decoder = decoder;
    }

    /**
     * Each call enqueues again, but while this request or an equal one is pending the enqueue is
     * dropped, so a listener added mid-flight triggers no new send.
     */
    public final void addListener(ResponseListener<P> listener)
    {
        if (parser == null)
        {
            throw new RuntimeException("net parser is null");
        }
        if (scheduler == null)
        {
            throw new RuntimeException("request policy is null");
        }
        listeners.add(listener);
        scheduler.enqueue(this);
    }

    /**
     * Throws before any callback when no client can be made, so listeners hear nothing in that
     * case.
     */
    void send()
    {
        if (clientFactory == null)
        {
            throw new RuntimeException("client factory is null");
        }
        HttpClient2 client = clientFactory.createClient(this);
        if (client == null)
        {
            throw new RuntimeException("client is null");
        }

        client.setUrl(url);
        client.setMethod(mMethod);
        if (mTag != null)
        {
            client.setTag(mTag.toString());
        }

        // An empty or absent body is skipped entirely, so the converter only ever sees non-empty
        // input.
        if (body != null && body.length > 0)
        {
            byte[] writeBody = body;
            if (converter != null)
            {
                writeBody = converter.convert(body);
            }
            client.writeBody(writeBody);
        }
        client.execute();

        // onStart fires only after execute returns; a client that calls back synchronously inside
        // execute reports the result before the start.
        notifyStart();
    }

    /**
     * Returns null after reporting PARSE_ERROR when the parser throws or returns null; the preset
     * exception supplies the message for the null-return case.
     */
    private N parseBody(final byte[] data)
    {
        N result = null;
        Exception error = new Exception("Parse result is null!");
        try
        {
            result = parser.convert(data);
        }
        catch (Exception e)
        {
            result = null;
            error = e;
        }
        if (result == null)
        {
            ErrorResponse er = new ErrorResponse(ErrorResponse.ErrorType.PARSE_ERROR);
            er.errorMsg = error.toString();
            deliverError(er);
            return null;
        }
        return result;
    }

    /**
     * Same error pattern as parseBody, with PROCESS_ERROR; a null processor ends there too,
     * because the NullPointerException is caught.
     */
    final void processResult(final N data)
    {
        P result = null;
        Exception error = new Exception("Process result is null!");
        try
        {
            result = processor.convert(data);
        }
        catch (Exception e)
        {
            result = null;
            error = e;
        }
        if (result == null)
        {
            ErrorResponse er = new ErrorResponse(ErrorResponse.ErrorType.PROCESS_ERROR);
            er.errorMsg = error.toString();
            deliverError(er);
            return;
        }
        final P d = result;
        if (callbackExecutor == null)
        {
            notifySuccess(d);
        }
        else
        {
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    notifySuccess(d);
                }
            });
        }
        // Runs without waiting for notifySuccess when callbackExecutor is set, so an equal request
        // may be enqueued before listeners hear of this one.
        scheduler.complete(this);
    }

    /**
     * Only the ResultListener hears of the start; ResponseListeners have no start event.
     */
    private void notifyStart()
    {
        if (listener == null)
        {
            return;
        }
        if (callbackExecutor == null)
        {
            listener.onStart(mTag);
        }
        else
        {
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onStart(mTag);
                }
            });
        }
    }

    /**
     * Common end point for every failure: notifies listeners, then frees the request in the
     * scheduler so a retry with the same tag is accepted.
     */
    private void deliverError(final ErrorResponse errorResponse)
    {
        if (callbackExecutor == null)
        {
            notifyError(errorResponse);
        }
        else
        {
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyError(errorResponse);
                }
            });
        }
        scheduler.abort(this);
    }

    /**
     * The ResultListener gets only the tag; each ResponseListener gets the error together with the
     * extras.
     */
    final void notifyError(ErrorResponse errorResponse)
    {
        if (listener != null)
        {
            listener.onFail(mTag, errorResponse);
        }

        for (ResponseListener<P> l : listeners)
        {
            l.onError(errorResponse, extras);
        }
    }

    final void notifySuccess(P data)
    {
        if (listener != null)
        {
            listener.onSucceed(mTag);
        }

        for (ResponseListener<P> l : listeners)
        {
            l.onSuccess(data, extras);
        }
    }

    /**
     * describe() on this error then gives, for example, HTTP_ERROR:404:Not Found.
     */
    @Override
    public final void onHttpError(int errorCode, String desc)
    {
        ErrorResponse er = new ErrorResponse(ErrorResponse.ErrorType.HTTP_ERROR);
        er.statusCode = errorCode;
        er.errorMsg = desc;
        deliverError(er);
    }

    @Override
    public final void onData(final byte[] data, int length)
    {
        // Null data or a non-positive length counts as an empty response, so decoder and parser
        // never see it.
        if (data == null || length <= 0)
        {
            ErrorResponse er = new ErrorResponse(ErrorResponse.ErrorType.EMPTY_ERROR);
            er.errorMsg = "Response is empty!";
            deliverError(er);
            return;
        }

        final byte[] dataToParse = decodeBody(data);
        // Null means decodeBody already reported DECODE_ERROR; parseBody's null below likewise
        // means PARSE_ERROR was already sent.
        if (dataToParse == null)
        {
            return;
        }
        final N result = parseBody(dataToParse);
        if (result == null)
        {
            return;
        }

        if (parseExecutor == null)
        {
            processResult(result);
        }
        else
        {
            parseExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    processResult(result);
                }
            });
        }
    }

    /**
     * Without a decoder the received bytes pass through unchanged; with one, the result comes from
     * decoder.decode(), and a throw or null return reports DECODE_ERROR and yields null.
     */
    private byte[] decodeBody(final byte[] data)
    {
        if (decoder != null)
        {
            byte[] result = null;
            Exception error = new Exception("decode failed!");
            try
            {
                result = decoder.decode();
            }
            catch (Exception e)
            {
                error = e;
                result = null;
            }
            if (result == null)
            {
                ErrorResponse er = new ErrorResponse(ErrorResponse.ErrorType.DECODE_ERROR);
                er.errorMsg = error.toString();
                deliverError(er);
            }
            return result;
        }
        return data;
    }

    @Override
    public final void onCancel()
    {
        // Carries no message, so describe() returns just CANCEL.
        deliverError(new ErrorResponse(ErrorResponse.ErrorType.CANCEL));
    }

    /**
     * Two distinct requests are equal only when both tags are non-null and equal, so a null-tag
     * request equals only itself; tags "feed" and "feed" match, and RequestQueue skips the second.
     */
    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof NetRequest))
        {
            return false;
        }
        NetRequest request = (NetRequest) o;
        return (this.mTag != null && request.mTag != null) &&
                (this.mTag.equals(request.mTag));
    }

    @Override
    public final void onProgress(final int progress)
    {
        if (listener != null && callbackExecutor != null)
        {
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // progress is not forwarded to the listener
                }
            });
        }
    }
}

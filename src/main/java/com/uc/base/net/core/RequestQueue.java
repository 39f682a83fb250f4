/*
 * Tracks in-flight requests and starts each new one, on the request's own executor or directly on
 * the calling thread. A request stays pending from enqueue until complete or abort removes it, and
 * meanwhile any request equal to it (same non-null tag) is ignored.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;

public final class RequestQueue implements Scheduler
{
    private List<NetRequest> pending;

    public RequestQueue()
    {
        pending = new ArrayList<NetRequest>();
    }
    @Override
    public final void enqueue(final NetRequest request)
    {
        // Only the pending list is guarded; send runs outside the lock.
        synchronized (pending)
        {
            if (pending.contains(request))
            {
                return;
            }
            pending.add(request);
        }

        if (request.listeners.isEmpty())
        {
            throw new RuntimeException("Observer list is empty");
        }

        if (request.executor == null)
        {
            request.send();
        }
        else
        {
            request.executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    request.send();
                }
            });
        }
    }

    private void removePending(NetRequest request)
    {
        if (request == null)
        {
            return;
        }
        synchronized (pending)
        {
            pending.remove(request);
        }
    }

    @Override
    public final void complete(NetRequest request)
    {
        removePending(request);
    }

    @Override
    public final void abort(NetRequest request)
    {
        removePending(request);
    }
}

package com.uc.base.net.core;

/**
 * Request policy: enqueue sends a request, complete and abort take it out once it succeeded or
 * failed.
 */
public interface Scheduler
{
    void enqueue(NetRequest request);

    void complete(NetRequest request);

    void abort(NetRequest request);
}

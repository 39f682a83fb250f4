/*
 * Creates a client that reports its results to the given callback.
 */
package com.uc.base.net.core;

public interface ClientFactory
{
    HttpClient2 createClient(ResponseCallback reposeCallback);
}

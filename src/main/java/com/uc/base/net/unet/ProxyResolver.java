/*
 * getStatus reports one of two modes, Sync or Async, to its caller.
 */
package com.uc.base.net.unet;

public interface ProxyResolver {
    enum Status {
        Sync, Async
    }

    Status getStatus();
}

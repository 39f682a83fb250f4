package com.uc.base.net.unet;

/**
 * How a request is run: executeSync (SYNC) or prepare with a callback (ASYNC).
 */
public enum HttpRequestMode {
    SYNC,
    ASYNC
}

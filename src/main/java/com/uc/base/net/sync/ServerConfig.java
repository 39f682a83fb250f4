package com.uc.base.net.sync;

public interface ServerConfig {
    /**
     * The sync server's base URL, and the signature of a query string for it.
     */
    String getServerUrl();
    String signRequest(String request);
}

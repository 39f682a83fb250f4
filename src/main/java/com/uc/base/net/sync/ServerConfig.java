package com.uc.base.net.sync;

public interface ServerConfig {
    /**
     * The host string and per-key string values for sync.
     */
    String getHost();
    String getValue(String key);
}

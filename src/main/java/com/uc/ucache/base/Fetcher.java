package com.uc.ucache.base;

import com.uc.ucache.upgrade.task.FetchRequest;

import java.io.IOException;

/**
 * Client properties and the transport of upgrade requests (installed in UCacheGlobals.fetcher).
 * The property "upgrade_url" names the upgrade server.
 */
public interface Fetcher {
    String getProperty(String key);

    String getVer();

    String getBid();

    String getPfid();

    String getPrd();

    default void prepare() {
    }

    FetchResponse fetch(String url, FetchRequest request, byte[] body) throws IOException;

    void onError(Throwable e);

    /**
     * Encrypts request bodies and decrypts answers; null sends them plain.
     */
    PayloadCipher createCipher();

    interface PayloadCipher {
        byte[] encrypt(byte[] data);

        byte[] decrypt(byte[] data);
    }

    class FetchResponse {
        public final boolean success;
        public final byte[] data;

        public FetchResponse(boolean success, byte[] data) {
            this.success = success;
            this.data = data;
        }
    }
}

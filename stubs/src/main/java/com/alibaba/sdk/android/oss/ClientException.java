package com.alibaba.sdk.android.oss;

/**
 * Stand-in for the OSS SDK's ClientException: a failure on the client side (network, local file,
 * the app's own steps before the upload), or a task cancelled by its caller.
 */
public class ClientException extends Exception {
    private final boolean canceled;

    public ClientException(String message) {
        this(message, null, false);
    }

    public ClientException(String message, Throwable cause) {
        this(message, cause, false);
    }

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}

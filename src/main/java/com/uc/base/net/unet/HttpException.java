package com.uc.base.net.unet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Network error of a request, carrying a negative net error code; OK (code 0) means no error and is
 * compared by identity. The SDK's own failures use -1000 to -1005.
 */
public class HttpException extends Exception {
    public static final HttpException OK = new HttpException(0, "OK", null);

    private final int errorCode;

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public final int errorCode() {
        return errorCode;
    }

    /** net::ERR_ABORTED, for a canceled request. */
    public static HttpException newAbortError(String message, Throwable cause) {
        return new HttpException(-3, message, cause);
    }

    /**
     * The HttpException a body stream failed with is its cause; other I/O errors map to the net
     * error of their kind.
     */
    public static HttpException fromIOException(IOException e) {
        if (e.getCause() instanceof HttpException) {
            return (HttpException) e.getCause();
        }
        int code;
        if (e instanceof SocketTimeoutException) {
            code = -7;
        } else if (e instanceof UnknownHostException) {
            code = -105;
        } else if (e instanceof ConnectException) {
            code = -102;
        } else if (e instanceof InterruptedIOException) {
            code = -3;
        } else {
            code = -2;
        }
        return new HttpException(code, e.toString(), e);
    }
}

// Stand-in for the web core's kernel setup task (not served by any registry). The host's
// android.webkit.WebView is the kernel, so there is nothing to unpack: start() reports "be_init_success"
// at once, or "exception" when no "CONTEXT" was given.
package com.uc.webview.export.utility;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {
    private final Map<String, Object> options = new HashMap<String, Object>();
    private final Map<String, ValueCallback> callbacks = new HashMap<String, ValueCallback>();
    private SetupException exception;

    public SetupTask setup(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback callback) {
        callbacks.put(event, callback);
        return this;
    }

    public void start() {
        if (options.get("CONTEXT") instanceof Context) {
            fire("be_init_success");
        } else {
            exception = new SetupException(1, new IllegalStateException("no CONTEXT"));
            fire("exception");
        }
    }

    private void fire(String event) {
        ValueCallback callback = callbacks.get(event);
        if (callback != null) {
            callback.onReceiveValue(this);
        }
    }

    public SetupException getException() {
        return exception;
    }

    /** Hashes of the kernel files; the host has none. */
    public String getFirstUCMFileHashs() {
        return "";
    }

    public static class SetupException extends Exception {
        private final int errCode;

        SetupException(int errCode, Throwable rootCause) {
            super(rootCause);
            this.errCode = errCode;
        }

        public int errCode() {
            return errCode;
        }

        public Throwable getRootCause() {
            return getCause();
        }
    }
}

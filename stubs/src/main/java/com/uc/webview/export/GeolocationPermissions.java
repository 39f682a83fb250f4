// Stand-in for GeolocationPermissions of the web core (not served by any registry).
package com.uc.webview.export;

/** Type only: passed through the client callbacks. */
public class GeolocationPermissions {
    public interface Callback {
    }
}

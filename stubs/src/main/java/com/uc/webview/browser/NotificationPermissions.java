// Stand-in for NotificationPermissions of the web core (not served by any registry).
package com.uc.webview.browser;

/** Type only: passed through the client callbacks. */
public class NotificationPermissions {
    public interface Callback {
    }
}

// Stand-in for DateType of the web core (not served by any registry).
package com.uc.webview.browser.interfaces;

/** Type only: passed through the client callbacks. */
public class DateType {
}

// Stand-in for the web core's setup entry (not served by any registry).
package com.uc.webview.export.business;

import com.uc.webview.export.utility.SetupTask;

public class BusinessWrapper {
    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }
}

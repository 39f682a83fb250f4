/*
 * Applies a custom user-agent string to the attached web view's settings, always on the main
 * thread. onAttach reads the stored string from properties and, if it is non-empty, posts it to
 * the main handler. setUserAgent applies a given string directly when called on the main thread
 * and posts it from any other thread.
 */
package com.uc.nezha.plugin.useragent;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.nezha.property.Properties;
import com.uc.nezha.plugin.Plugin;

public class UserAgentPlugin extends Plugin

{
    public UserAgentPlugin() {}

    @Override
    public final void onChanged(String property)
    {}

    @Override
    public final String[] getEventNames()
    {
        return new String[]{};
    }

    @Override
    public final void onAttach()
    {
        final String userAgent = Properties.getString("current_ua_str");
        String.format("onLoad, uaString:%s", userAgent);

        // An empty or missing stored value leaves the current user agent unchanged.
        if (!TextUtils.isEmpty(userAgent)) {
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Settings are checked when the runnable runs, not when it is posted, so a web
                    // view that has lost its settings meanwhile is skipped.
                    if (null == getSettings()) {
                        return;
                    }

                    getSettings().setUserAgentString(userAgent);
                }
            });
        }
    }

    /**
     * 给WebView设置自定义的UA。该方法可以在任何线程中被调用。
     */

    public final void setUserAgent(final String userAgent)
    {
        String.format("setUserAgent:%s", userAgent);

        // On the main thread the string is applied at once, so it takes effect before this call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (null == getSettings()) {
                return;
            }

            getSettings().setUserAgentString(userAgent);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (null == getSettings()) {
                        return;
                    }

                    getSettings().setUserAgentString(userAgent);
                }
            });
        }
    }
}

/*
 * init stores the application and interceptor in static fields that every later call reads, so
 * before init there is no interceptor and ve has no value. expandUCParamFromUrl checks the URL's
 * host against the interceptor's whitelists, then hands the URL to getUCParameter. That method
 * cuts out the key string, resolves each pair through valueOf and puts the resulting pairs back in
 * ahead of any fragment.
 */
package com.uc.platform.base.ucparam;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.Locale;

/**
 * Expands "uc_param_str=xxyy..." in a URL: each two-letter key is answered by the installed
 * Interceptor for the URLs of the whitelisted hosts, else by the app's own values (ve, fr, la);
 * keys with no value are left out.
 */
public final class UCParamExpander {
    public static final String UC_PARAM_STR = "uc_param_str=";

    public interface Interceptor {
        boolean whitelistEqualsMatchHost(String host);

        boolean whitelistEndsMatches(String host);

        boolean shouldInterceptGetUCParam(String key);

        String onGetUCParam(String key);
    }

    private static Application sApplication;
    private static Interceptor sInterceptor;

    private UCParamExpander() {
    }

    public static void init(Application application, Interceptor interceptor) {
        sApplication = application;
        sInterceptor = interceptor;
    }

    public static boolean isUrlInUcDomain(String url) {
        // Uri.parse gives no host for inputs such as relative paths, and such a URL counts as
        // outside the domain.
        String host = url == null ? null : Uri.parse(url).getHost();
        // Read once into a local, so the null check and the calls see the same interceptor.
        Interceptor interceptor = sInterceptor;
        return host != null && interceptor != null
                && (interceptor.whitelistEqualsMatchHost(host) || interceptor.whitelistEndsMatches(host));
    }

    public static String expandUCParamFromUrl(String url) {
        return getUCParameter(url, url, isUrlInUcDomain(url), false);
    }

    /**
     * Expands the keys after "uc_param_str=" in paramStr. With onlyParams the result is just
     * "k=v&k=v"; else paramStr with those pairs appended. Interceptor values are given only
     * inUcDomain.
     */
    public static String getUCParameter(String url, String paramStr, boolean inUcDomain, boolean onlyParams) {
        if (paramStr == null) {
            return null;
        }
        int start = paramStr.indexOf(UC_PARAM_STR);
        if (start < 0) {
            return onlyParams ? "" : paramStr;
        }
        start += UC_PARAM_STR.length();
        int end = start;
        // The key list stops at the next & or #; for example, "a?uc_param_str=vefr&x=1" yields
        // "vefr".
        while (end < paramStr.length() && paramStr.charAt(end) != '&' && paramStr.charAt(end) != '#') {
            end++;
        }
        String keys = paramStr.substring(start, end);
        StringBuilder params = new StringBuilder();
        // Keys are taken two letters at a time, and an odd trailing letter is dropped: "vef" gives
        // only "ve".
        for (int i = 0; i + 2 <= keys.length(); i += 2) {
            String key = keys.substring(i, i + 2);
            String value = valueOf(key, inUcDomain);
            if (value != null && value.length() > 0) {
                if (params.length() > 0) {
                    params.append('&');
                }
                params.append(key).append('=').append(value);
            }
        }
        // When nothing expands and onlyParams is false, the input comes back unchanged.
        if (onlyParams || params.length() == 0) {
            return onlyParams ? params.toString() : paramStr;
        }
        // Pairs go before the first #: "a?uc_param_str=fr#top" becomes
        // "a?uc_param_str=fr&fr=android#top" when fr is not intercepted.
        int fragment = paramStr.indexOf('#');
        String head = fragment < 0 ? paramStr : paramStr.substring(0, fragment);
        String tail = fragment < 0 ? "" : paramStr.substring(fragment);
        return head + "&" + params + tail;
    }

    private static String valueOf(String key, boolean inUcDomain) {
        Interceptor interceptor = sInterceptor;
        // An intercepted key takes whatever the interceptor returns, even null or empty, which
        // leaves the key out instead of falling back to the built-in values.
        if (inUcDomain && interceptor != null && interceptor.shouldInterceptGetUCParam(key)) {
            return interceptor.onGetUCParam(key);
        }
        switch (key) {
            case "ve":
                return versionName();
            case "fr":
                return "android";
            case "la":
                // The language code of the default locale, for example "en".
                return Locale.getDefault().getLanguage();
            default:
                return null;
        }
    }

    private static String versionName() {
        try {
            PackageInfo info = sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}

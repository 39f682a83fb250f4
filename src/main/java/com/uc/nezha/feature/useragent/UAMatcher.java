/*
 * Decides, for a URL's host, whether the X-UCBrowser-UA header is sent and which user-agent string
 * applies. It matches the host against its domain lists and reads the strings from the shared
 * UATypeStringMap. Each list is scanned in insertion order and the first matching entry wins.
 */
package com.uc.nezha.feature.useragent;

import android.text.TextUtils;

import java.util.Vector;

public final class UAMatcher {

    private Vector<String> xuaHideDomains = new Vector<>();

    private Vector<String> extraDomains = new Vector<>();

    private Vector<String> ucUaHosts = new Vector<>();

    private Vector<String> defaultUaHosts = new Vector<>();
    
    private UATypeStringMap uaMap;

    public UAMatcher(UATypeStringMap uaMap) {
        this.uaMap = uaMap;
    }

    /**
     * True when the host is not in xuaHideDomains. An empty URL also yields true, because
     * matchDomain hands it back unchanged.
     */
    public final boolean shouldAddXua(String url) {
        String domain = matchDomain(url, xuaHideDomains);
        return TextUtils.isEmpty(domain);
    }

    /**
     * Hosts in ucUaHosts take priority and are looked up as "uc_" plus the domain: host
     * m.example.com matching example.com reads key uc_example.com. Otherwise a defaultUaHosts
     * match is used as the key itself. Returns "" with no match, or null when the key has no
     * entry.
     */
    public final String getUserAgentForUrl(String url) {
        String hostKey = "";
        String ua = "";
        String domain = matchDomain(url, ucUaHosts);
        if (!TextUtils.isEmpty(domain)) {
            hostKey = "uc_" + domain;
            ua = uaMap.get(hostKey);
        } else {
            hostKey = matchDomain(url, defaultUaHosts);
            if (!TextUtils.isEmpty(hostKey)) {
                ua = uaMap.get(hostKey);
            }
        }
        String.format("getUserAgentForURL, hostKey:%s, userAgent:%s, url:%s", hostKey, ua, url);
        return ua;
    }

    private static String matchDomain(String url, Vector<String> domains) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (domains == null || domains.isEmpty()) {
            return null;
        }
        String host = UrlUtils.getHostFromUrl(url);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (String tmp : domains) {
            // Matches the exact host or any subdomain. For the entry example.com, m.example.com
            // matches but badexample.com does not, because of the leading dot.
            if (host.equals(tmp) || host.endsWith("." + tmp)) {
                String.format("matchURLtoDomain, {%s} Match {%s}", url, tmp);
                return tmp;
            }
        }
        return null;
    }
}

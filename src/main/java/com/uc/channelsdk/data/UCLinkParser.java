/*
 * Turns a deep-link Uri into a UCLink. A ucweb URI that carries a non-empty __uclink__ parameter
 * is reported and replaced by that embedded link. The result is accepted only when its scheme is
 * uclink or matches an entry in EventLog.urls. An accepted link gets its path with the app-key
 * prefix stripped, known query parameters mapped onto fields and all other parameters kept as
 * extras.
 */
package com.uc.channelsdk.data;

import android.net.Uri;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.EventLog;
import com.uc.channelsdk.base.request.AppConfig;
import com.uc.channelsdk.base.stat.StatManager;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

public final class UCLinkParser {

    /**
     * 对Scheme Uri进行解析
     * @param uri 需要解析的Scheme Uri
     * @return 解析得到的的UCLink(解析失败返回null)
     */
    public static UCLink parse(Uri uri) {

        if (uri == null) {
            return null;
        }

        Uri reviver = null;

        // ucweb scheme 通过 __uclink__ 参数携带真正的 uclink
        if ("ucweb".equalsIgnoreCase(uri.getScheme())) {
            // getQueryParameter returns the decoded first value, so an encoded embedded link comes
            // back readable for Uri.parse.
            final String convert = uri.getQueryParameter("__uclink__");

            if (!StringUtils.isEmpty(convert)) {
                StatManager reporter = ChannelConfig.Holder.instance.statsReporter;
                String link = uri.toString();
                HashMap<String, String> map = new HashMap<>();
                map.put("ucweb_link", link);
                map.put("convert_uclink", convert);
                // The original link and the embedded link are reported as ucweb_cmpt before the
                // swap.
                reporter.report("ucweb_cmpt", map);
                reviver = Uri.parse(convert);
            }
        }

        if (reviver != null) {
            uri = reviver;
        }
        // Example: a ucweb URI without __uclink__ keeps its ucweb scheme and passes only if ucweb
        // is in EventLog.urls; a uclink URI always passes this check.
        if (!"uclink".equalsIgnoreCase(uri.getScheme())) {
            if (!isRegisteredUrl(uri.getScheme())) {
                return null;
            }
        }
        UCLink link = new UCLink();
        link.uri = uri;
        // Example: with app key k, path /k/page becomes /page. With no key or no matching prefix
        // the path is kept, and an empty path becomes null.
        link.path = removeAppKey(uri.getPath());
        UCLink.Params params = new UCLink.Params();
        link.params = params;
        // The loop needs a hierarchical URI, because Android's Uri throws
        // UnsupportedOperationException for query calls on opaque ones. Names match
        // case-insensitively and empty names are ignored.
        for (String name : uri.getQueryParameterNames()) {
            if (!StringUtils.isEmpty(name)) {
                if ("src_ch".equalsIgnoreCase(name)) {
                    link.srcChannel = uri.getQueryParameter("src_ch");
                } else if ("src_bid".equalsIgnoreCase(name)) {
                    link.srcBid = uri.getQueryParameter("src_bid");
                } else if ("src_scene".equalsIgnoreCase(name)) {
                    link.srcScene = uri.getQueryParameter("src_scene");
                } else if ("action".equalsIgnoreCase(name)) {
                    params.action = uri.getQueryParameter("action");
                } else if ("src_pkg".equalsIgnoreCase(name)) {
                    link.srcPackage = uri.getQueryParameter("src_pkg");
                } else if ("show_back".equalsIgnoreCase(name)) {
                    // The display switches become true only for the value 1; any other value, or a
                    // missing parameter, leaves them false.
                    link.showBack = "1".equalsIgnoreCase(uri.getQueryParameter("show_back"));
                } else if ("show_logo".equalsIgnoreCase(name)) {
                    link.showLogo = "1".equalsIgnoreCase(uri.getQueryParameter("show_logo"));
                } else if ("show_guide".equalsIgnoreCase(name)) {
                    link.showGuide = "1".equalsIgnoreCase(uri.getQueryParameter("show_guide"));
                } else if ("show_main".equalsIgnoreCase(name)) {
                    link.showMain = "1".equalsIgnoreCase(uri.getQueryParameter("show_main"));
                } else if ("src_page".equalsIgnoreCase(name)) {
                    link.srcPage = uri.getQueryParameter("src_page");
                } else if ("src_desc".equalsIgnoreCase(name)) {
                    link.srcDesc = uri.getQueryParameter("src_desc");
                } else if ("back_color".equalsIgnoreCase(name)) {
                    link.backColor = uri.getQueryParameter("back_color");
                } else {
                    // Example: ?src_ch=a&foo=b sets srcChannel to a and stores foo=b in the params
                    // extras.
                    params.putExtra(name, uri.getQueryParameter(name));
                }
            }
        }
        return link;
    }

    private static String removeAppKey(final String path) {
        if (!StringUtils.isEmpty(path)) {
            String key = AppConfig.AppConfigHolder.getInstance().mAppKey;
            if (!StringUtils.isEmpty(key)) {
                String prefix = "/" + key;
                if (path.startsWith(prefix)) {
                    return path.substring(prefix.length());
                }
            }
            return path;
        }
        return null;
    }

    /**
     * True only when the list is non-empty, the scheme is non-empty and some entry equals the
     * scheme ignoring case; the loop stops at the first match.
     */
    private static boolean isRegisteredUrl(final String scheme) {
        if (EventLog.urls.size() != 0 && !StringUtils.isEmpty(scheme)) {
            boolean hasLoggedScheme = false;
            Iterator<String> iterator = EventLog.urls.iterator();

            while(iterator.hasNext()) {
                String url = iterator.next();
                if (scheme.equalsIgnoreCase(url)) {
                    hasLoggedScheme = true;
                    break;
                }
            }
            return hasLoggedScheme;
        } else {
            return false;
        }
    }
}

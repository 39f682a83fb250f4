/*
 * Opens a page for a route path. Paths starting with /native launch the named native fragment.
 * Otherwise, a url parameter that is a Weex URL opens the Weex fragment, and anything else
 * launches the path as given. In each case the parameters are copied into a Bundle as strings.
 */
package com.uc.platform.sample.base.router;

import android.os.Bundle;

import com.uc.platform.framework.base.BaseEnvironment;
import com.uc.platform.weex.WeexPageConfigs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * hybrid route
 */
public final class RouteHelper {

    public static void route(BaseEnvironment fragFragmentContainer, String routePath,
                             Map<String, Object> params) {
        // substring(7) drops the 7-character /native prefix, so /native/home becomes /home.
        if (routePath.startsWith("/native")) {
            Bundle bundle = new Bundle();
            // The cast requires params to be a HashMap or null; copyToBundle returns early for
            // null.
            copyToBundle((HashMap<String, Object>) params, bundle);
            fragFragmentContainer.launchFragment(routePath.substring(7), bundle);
        } else {
            Bundle bundle = new Bundle();
            copyToBundle((HashMap<String, Object>) params, bundle);

            // params is used directly here, so a null map fails on containsKey in this branch.
            if (params.containsKey("url") && WeexPageConfigs.isWeexUrl(params.get("url").toString())) {
                fragFragmentContainer.navigateFragment("/weex/weexFragment", bundle);
            } else {
                fragFragmentContainer.launchFragment(routePath, bundle);
            }

        }
    }

    private static void copyToBundle(HashMap<String, Object> params, Bundle bundle) {
        if (params == null) {
            return;
        }
        final Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            // Each value is stored as its toString() text, so a null value throws.
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }
    }
}

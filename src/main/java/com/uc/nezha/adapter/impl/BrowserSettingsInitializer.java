/*
 * Prepares the browser's setting-key tables and default user agent once at startup. init fills
 * four care-key sets from BrowserSettings.getCoreCareSettingKeys and adds fixed user-agent and
 * path key names. When a UserAgentFeature is registered, it gets user-agent strings and is
 * switched to phone type 3. Last, init writes three global browser values.
 */
package com.uc.nezha.adapter.impl;

import com.uc.nezha.adapter.Initializer;
import com.uc.nezha.feature.FeatureRegistry;
import com.uc.nezha.feature.useragent.UserAgentFeature;
import com.uc.webview.browser.interfaces.BrowserSettings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BrowserSettingsInitializer implements Initializer {

    /**
     * Each careKeysN set holds the core's list for scope N, whatever the order the fields are
     * declared in.
     */
    private Set<String> careKeys1 = new HashSet<String>();
    private Set<String> careKeys2 = new HashSet<String>();
    private Set<String> careKeys4 = new HashSet<String>();
    private Set<String> careKeys3 = new HashSet<String>();
    private Set<String> userAgentKeys = new HashSet<String>();
    private Set<String> pathKeys = new HashSet<String>();

    @Override
    public final void init() {

        // Scopes are fetched in the order 2, 1, 4, 3. A set is filled only while it is empty, so a
        // repeated init keeps the first non-null list instead of merging, and a null list leaves
        // the set empty for a later call to fill.
        List<String> dScope = BrowserSettings.getCoreCareSettingKeys(2);
        if (dScope != null && careKeys2.isEmpty()) {
            careKeys2.addAll(dScope);
        }

        dScope = BrowserSettings.getCoreCareSettingKeys(1);
        if (dScope != null && careKeys1.isEmpty()) {
            careKeys1.addAll(dScope);
        }

        dScope = BrowserSettings.getCoreCareSettingKeys(4);
        if (dScope != null && careKeys4.isEmpty()) {
            careKeys4.addAll(dScope);
        }

        dScope = BrowserSettings.getCoreCareSettingKeys(3);
        if (dScope != null && careKeys3.isEmpty()) {
            careKeys3.addAll(dScope);
        }

        // Because these are HashSets, repeated init calls never duplicate these names.
        userAgentKeys.add("Html5VideoUA");
        userAgentKeys.add("XUCBrowserUA");
        userAgentKeys.add("MobileUANone");
        userAgentKeys.add("MobileUADefault");
        userAgentKeys.add("MobileUAChrome");
        userAgentKeys.add("MobileUAIphone");
        userAgentKeys.add("InterSpecialQuickUA");
        userAgentKeys.add("OfflineVideoIphoneUA");
        userAgentKeys.add("OfflineVideoDefaultUA");
        userAgentKeys.add("QuickModeUA");

        pathKeys.add("USDataDir");
        pathKeys.add("HelpPagePath");

        // With no UserAgentFeature registered, the whole user-agent block is skipped and only the
        // global values below are written.
        UserAgentFeature userAgentFeature = FeatureRegistry.getFeature(UserAgentFeature.class);
        if(userAgentFeature != null) {

            // Each call binds a lower-case key to a full user-agent string, and all four are
            // registered before applyUserAgent runs below.
            userAgentFeature.setUserAgent("mobileuadefault",
                    "Mozilla/5.0 (Linux; U; Android 9; zh-CN; LYA-AL10 Build/HUAWEILYA-AL10) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.108 UCBrowser/12.6.6.1046 Mobile Safari/537.36");

            userAgentFeature.setUserAgent("mobileuachrome",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.2; en-US) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36 UCBrowser/12.7.2.1052");

            userAgentFeature.setUserAgent("mobileuaiphone",
                    "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_3_2 like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8H7 Safari/6533.18.5 UCBrowser/12.7.2.1052");

            userAgentFeature.setUserAgent("xucbrowserua",
                    "dv(ONEPLUS A3010);pr(UCBrowser/12.7.2.1052);ov(Android 9);ss(360*640);pi(1080*1920);bt(UC);pm(1);bv(1);nm(0);im(0);sr(0);nt(2);");

            // 切换到类型3的UA
            userAgentFeature.uaType = 3;
            // uaType and currentUaType are set together so the numeric type and its key stay in
            // step; the key returned by getPhoneUaKey(3) is what applyUserAgent receives.
            userAgentFeature.currentUaType = UserAgentFeature.getPhoneUaKey(3);
            String.format("setUserAgentType, type:[%s], mCurrentUAType:[%s]", "3", userAgentFeature.currentUaType);
            userAgentFeature.applyUserAgent(userAgentFeature.currentUaType);
        }

        BrowserSettings.setGlobalBoolValue("EnableJavaScript", true);
        BrowserSettings.setGlobalIntValue("PrereadOptions", 0);
        BrowserSettings.setGlobalBoolValue("BuiltInZoomControls", true);

    }

}

/*
 * Checks how the keys listed in uc_param_str are expanded into URL parameters, with an interceptor
 * that supplies values and decides which hosts count as whitelisted.
 */
package com.uc.platform.base.ucparam;

import static org.junit.Assert.assertEquals;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UCParamExpanderTest {

    @Test
    public void expandsInterceptedKeysOnlyForWhitelistedHosts() {
        UCParamExpander.init(RuntimeEnvironment.getApplication(), new UCParamExpander.Interceptor() {
            @Override
            public boolean whitelistEqualsMatchHost(String host) {
                return host.equals("api.example");
            }

            @Override
            public boolean whitelistEndsMatches(String host) {
                return host.endsWith(".trusted.example");
            }

            @Override
            public boolean shouldInterceptGetUCParam(String key) {
                return key.equals("ut") || key.equals("ch");
            }

            @Override
            public String onGetUCParam(String key) {
                return key.equals("ut") ? "U1" : "";
            }
        });

        // utchfr is read as the keys ut, ch and fr: ut gives U1, ch gives an empty value and is
        // dropped, fr falls back to android, and the pairs are inserted before the #top fragment.
        assertEquals("https://a.trusted.example/p?uc_param_str=utchfr&ut=U1&fr=android#top",
                UCParamExpander.expandUCParamFromUrl("https://a.trusted.example/p?uc_param_str=utchfr#top"));
        // On a host that neither whitelist matches, ut is left out while fr is still added.
        assertEquals("https://other.example/p?uc_param_str=utfr&fr=android",
                UCParamExpander.expandUCParamFromUrl("https://other.example/p?uc_param_str=utfr"));
        assertEquals("ut=U1&fr=android", UCParamExpander.getUCParameter("https://api.example/",
                "uc_param_str=utfr", UCParamExpander.isUrlInUcDomain("https://api.example/"), true));
    }
}

package com.uc.base.net.unet.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mbg.unet.host.UnetHost;
import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.alibaba.mbg.unet.internal.UNetJni;
import com.uc.base.net.unet.TestEngine;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpaasServicesTest {
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final UpaasListener listener = new UpaasListener() {
        @Override
        public void onUpaasMessage(UNetJni.UpaasMessage message) {
            messages.add(message.contentType + " " + message.message);
        }
    };

    @After
    public void tearDown() {
        UnetManager.getInstance().mCallbacks.remove(listener);
    }

    @Test
    public void authInfoStartsServicesAndPushesReachListeners() throws Exception {
        TestEngine.start();
        final UnetManager manager = UnetManager.getInstance();
        UnetSettings settings = manager.getSettings();
        settings.setAppid("app-1");
        settings.setUtdid("device-1");
        settings.setUpaasEnable(true);
        assertEquals("app-1", settings.getAppid());
        assertEquals("device-1", settings.getUtdid());
        manager.mCallbacks.add(listener);

        manager.setAuthInfo(new AuthInfo("app-key", ""));
        TestEngine.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.mainChannelState == 1;
            }
        });

        UnetHost.push("application/json", "{\"hello\":1}");
        assertEquals("[application/json {\"hello\":1}]", messages.toString());
    }

    @Test
    public void nativeCryptCallsReachTheDelegate() throws Exception {
        TestEngine.start();
        UnetManager manager = UnetManager.getInstance();
        manager.setAuthInfo(new AuthInfo("app-key", ""));

        // Signing is an HMAC-SHA256 keyed by the app key, the same through the native bridge.
        String sign = UNetCryptJni.signRequest("nonce=1&timestamp=2");
        assertTrue(sign, sign.matches("[0-9a-f]{64}"));
        assertEquals(manager.cryptDelegate.signRequest("nonce=1&timestamp=2"), sign);
        assertNotEquals(sign, UNetCryptJni.signRequest("nonce=2&timestamp=2"));
        assertEquals("payload", UNetCryptJni.encrypt("payload"));
        assertEquals("payload", UNetCryptJni.decrypt("payload"));
    }
}

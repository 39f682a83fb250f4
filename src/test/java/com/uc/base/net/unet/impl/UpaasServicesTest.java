/*
 * Tests the services UnetManager starts once it has auth info, under Robolectric. setUp starts the
 * test engine, sets the app id, device id and upaas switch, and registers a listener in
 * mCallbacks. Only then does it set the auth info, which the first test waits on to see the main
 * channel come up. The tests drive native entry points, a push and the crypt calls, and check that
 * they reach the Java listener and cryptDelegate; tearDown takes the listener out again.
 */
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpaasServicesTest {
    /**
     * Holds each push as its content type, a space, then the message text.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final UpaasListener listener = new UpaasListener() {
        @Override
        public void onUpaasMessage(UNetJni.UpaasMessage message) {
            messages.add(message.contentType + " " + message.message);
        }
    };

    private UnetManager manager;

    @Before
    public void setUp() throws Exception {
        TestEngine.start();
        manager = UnetManager.getInstance();
        UnetSettings settings = manager.getSettings();
        settings.setAppid("app-1");
        settings.setUtdid("device-1");
        settings.setUpaasEnable(true);
        manager.mCallbacks.add(listener);
        // Set last, once the settings and the listener are in place, with an empty second
        // argument.
        manager.setAuthInfo(new AuthInfo("app-key", ""));
    }

    @After
    public void tearDown() {
        manager.mCallbacks.remove(listener);
    }

    @Test
    public void authInfoStartsServicesAndPushesReachListeners() throws Exception {
        assertEquals("app-1", manager.getSettings().getAppid());
        assertEquals("device-1", manager.getSettings().getUtdid());
        // Blocks until mainChannelState reaches 1; the push below is sent only after that.
        TestEngine.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.mainChannelState == 1;
            }
        });

        UnetHost.push("application/json", "{\"hello\":1}");
        // Checked right after push with no wait, so delivery to the listener happens within the
        // push call.
        assertEquals("[application/json {\"hello\":1}]", messages.toString());
    }

    @Test
    public void nativeCryptCallsReachTheDelegate() {
        // The native side signs, encrypts and decrypts through the delegate the services started with.
        String sign = UNetCryptJni.signRequest("nonce=1&timestamp=2");
        // The signature must be 64 lower-case hex digits, equal to what cryptDelegate returns for
        // the same string and different for another nonce.
        assertTrue(sign, sign.matches("[0-9a-f]{64}"));
        assertEquals(manager.cryptDelegate.signRequest("nonce=1&timestamp=2"), sign);
        assertNotEquals(sign, UNetCryptJni.signRequest("nonce=2&timestamp=2"));
        // Encrypt and decrypt are both expected to return their input unchanged.
        assertEquals("payload", UNetCryptJni.encrypt("payload"));
        assertEquals("payload", UNetCryptJni.decrypt("payload"));
    }
}

/*
 * Round-trips bytes through encrypt and decrypt, and text through the Base64 helpers, where only
 * text encrypted with the first argument "1" decodes back through decrpytBase64.
 */
package com.uc.platform.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptHelperTest {

    @Test
    public void roundTripsWithTheDefaultKeyOnly() {
        byte[] payload = "bundle list".getBytes();
        assertArrayEquals(payload, EncryptHelper.decrypt(EncryptHelper.encrypt(payload)));

        String text = "auth secret 认证";
        // The non-ASCII characters check that multi-byte text survives the round trip.
        assertEquals(text, EncryptHelper.decrpytBase64(EncryptHelper.encryptAndBase64("1", text)));
        assertNotEquals(text, EncryptHelper.decrpytBase64(EncryptHelper.encryptAndBase64("1005", text)));
    }
}

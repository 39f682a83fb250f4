/*
 * Encrypts and decrypts payment SDK payloads through EncryptHelper, with Base64 text as the
 * carried form; encrypt accepts only key indexes 1005 and 1 and passes them on as their decimal
 * names.
 */
package com.uc.platform.sample.feature.payment;

import com.uc.browser.paysdk.adapter.CryptoAdapter;
import com.uc.platform.base.util.EncryptHelper;

public final class PaySdkCrypto implements CryptoAdapter {
    @Override
    public final String encrypt(short keyIndex, String content) {
        final String keyName;
        if (keyIndex == 1005) {
            keyName = "1005";
        } else if (keyIndex == 1) {
            keyName = "1";
        } else {
            // Any other index, 0 included, throws instead of falling back to some default key.
            throw new IllegalArgumentException("invalid key index");
        }
        return EncryptHelper.encryptAndBase64(keyName, content);
    }

    @Override
    public final String decrypt(String content) {
        return EncryptHelper.decrpytBase64(content);
    }
}

/*
 * Lets the host plug in encryption and decryption of strings for the payment module.
 */
package com.uc.browser.paysdk.adapter;

/**
 * 支付SDK的加解密
 */
public interface CryptoAdapter {
    String encrypt(short keyIndex, String content);

    String decrypt(String content);
}

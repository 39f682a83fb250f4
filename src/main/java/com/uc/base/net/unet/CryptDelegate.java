package com.uc.base.net.unet;

/**
 * Signs and encrypts for the network services: the native side reaches it through UNetCryptJni,
 * and the sync channels sign their requests with it.
 */
public interface CryptDelegate {
    String signRequest(String data);

    String encrypt(String data);

    String decrypt(String data);
}

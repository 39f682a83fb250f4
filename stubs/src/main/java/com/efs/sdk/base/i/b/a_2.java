package com.efs.sdk.base.i.b;

/**
 * Stand-in for the efs report SDK's payload encrypter interface (shrunk names as called).
 */
public interface a_2 {
    int mS();

    byte[] encrypt(String key, byte[] input);
}

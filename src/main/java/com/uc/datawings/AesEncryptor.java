/*
 * Adapts AesCipher to the Encryptor callback, using the key given at construction for both
 * directions and tagging successful results with the type "aes". When the cipher returns null the
 * failure is logged and a result with a null type and an empty byte array is returned instead of
 * throwing, so callers tell failure apart by the null type.
 */
package com.uc.datawings;

import android.util.Log;

import com.uc.datawings.c.AesCipher;

public final class AesEncryptor implements DataWingsEnv.Callbacks.Encryptor {
    final DataWingsEnv.Callbacks callbacks;
    final byte[] key;

    public AesEncryptor(DataWingsEnv.Callbacks callbacks, byte[] key) {
        this.callbacks = callbacks;
        this.key = key;
    }

    @Override
    public final DataWingsEnv.Callbacks.EncryptResult encrypt(byte[] data) {
        byte[] result = AesCipher.encrypt(data, this.key);
        if (result != null) {
            return new DataWingsEnv.Callbacks.EncryptResult("aes", result);
        }
        Log.println(Log.ERROR, "DataWings", "aes encrypt fail");
        return new DataWingsEnv.Callbacks.EncryptResult(null, new byte[0]);
    }

    @Override
    public final DataWingsEnv.Callbacks.EncryptResult decrypt(byte[] data) {
        byte[] result = AesCipher.decrypt(data, this.key);
        if (result != null) {
            return new DataWingsEnv.Callbacks.EncryptResult("aes", result);
        }
        Log.println(Log.ERROR, "DataWings", "aes decrypt fail");
        return new DataWingsEnv.Callbacks.EncryptResult(null, new byte[0]);
    }

    @Override
    public final String getEncryptType() {
        return "aes";
    }
}

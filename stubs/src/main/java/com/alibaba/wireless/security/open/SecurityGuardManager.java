// Stand-in for the SecurityGuard SDK's entry (not served): its components work on the device
// alone (no security server here): a device token kept in the app's preferences, AES encryption
// and HMAC signatures under keys derived from the app's own key names.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityGuardManager {
    private static SecurityGuardManager sInstance;

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager(context);
        }
        return sInstance;
    }

    public IUMIDComponent getUMIDComp() {
        return (env, listener) -> {
            // The env argument is ignored here: the token is a random hex string made once and
            // kept in the app's preferences, and the callback comes at once on the calling thread
            // with code 200.
            android.content.SharedPreferences prefs = context.getSharedPreferences("security_guard", Context.MODE_PRIVATE);
            String token = prefs.getString("umid", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("umid", token).apply();
            }
            listener.onUMIDInitFinishedEx(token, 200);
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return (key, data) -> {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derive(key), "AES"));
                return android.util.Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
            } catch (Exception e) {
                return null;
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return (appKey, input) -> {
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(derive(appKey), "HmacSHA1"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(input.getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (Exception e) {
                return null;
            }
        };
    }

    /**
     * Keys come from the first 16 bytes of the SHA-256 of the key name, where the SecurityGuard
     * SDK looks keys up in its own key store.
     */
    private static byte[] derive(String keyName) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyName.getBytes("UTF-8")), 16);
    }
}

/*
 * Receives the upload broadcast and starts the native upload once per environment key registered
 * so far, only on instances that exist and are not passive. upload is synchronized on the class,
 * so the key set is read and updated under one lock. A key is recorded before its instance is
 * checked, so an environment whose DataWings was null or passive at that moment is skipped on
 * every later broadcast.
 */
package com.uc.datawings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Map;

public class UploadEntrance extends BroadcastReceiver {
    private static HashSet<String> uploadedKeys = new HashSet<>();
    private static boolean uploadTriggered = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        new StringBuilder("收到上传初始化时机广播， ").append(getClass());
        UploadEntrance.upload();
    }

    static synchronized void upload() {
        uploadTriggered = true;
        Map<String, DataWingsEnv> envs = DataWingsEnv.getEnvs();
        // start the upload once per environment key
        for (DataWingsEnv env : envs.values()) {
            String key = env.key;
            if (!uploadedKeys.contains(key)) {
                uploadedKeys.add(key);
                DataWings wings = DataWings.getInstance(env.key);
                if (wings != null && !wings.passive) {
                    wings.nativeStartUpload(wings.instanceId);
                }
            }
        }
    }

    static boolean isUploadTriggered() {
        return uploadTriggered;
    }
}

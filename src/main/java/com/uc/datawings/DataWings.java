/*
 * Keeps one DataWings per environment id, built lazily from the DataWingsEnv registered under that
 * id, and drives the upload start. getInstance asks native code for an instance id when the native
 * library is available and marks the instance passive when it gets none; a non-passive instance
 * attaches itself to its environment and, on the MatcherHelper handler, loads the match config and
 * watches the match directory to reload it. startUploadService binds UploadService and broadcasts
 * an upload intent to this package, while UploadEntrance calls nativeStartUpload on non-passive
 * instances.
 */
package com.uc.datawings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.FileObserver;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.uc.datawings.a.DataWingsUtils;
import com.uc.datawings.c.ChannelChecker;
import com.uc.datawings.debug.DebugHelper;
import com.uc.datawings.match.MatchConfig;
import com.uc.datawings.match.MatcherHelper;
import com.uc.datawings.upload.UploadService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataWings {
    private static volatile ConcurrentHashMap<String, DataWings> instances = new ConcurrentHashMap<>();
    private static boolean uploadBroadcastSent = false;
    private static boolean serviceBound = false;

    /**
     * Double-checked lookup: the unlocked get serves the common case, and the second get under the
     * class lock stops two threads building an instance for the same id. Returns null when no
     * environment is registered for the id yet; that null is not cached, so a call after initEnv
     * succeeds.
     */
    @Nullable
    public static DataWings getInstance(String id) {
        DataWings wings = instances.get(id);
        if (wings == null) {
            synchronized (DataWings.class) {
                wings = instances.get(id);
                if (wings == null) {
                    DataWingsEnv env = DataWingsEnv.get(id);
                    if (env != null) {
                        long instanceId = 0L;
                        boolean useInstance = DataWingsUtils.isNativeAvailable();
                        if (useInstance) {
                            instanceId = getInstanceId(id, env);
                        }
                        // Example: native library available but getInstanceId returns 0, so the
                        // instance is passive (unless the environment is in debug mode, see the
                        // constructor).
                        boolean passive = !useInstance || instanceId == 0;
                        wings = new DataWings(id, instanceId, env, passive);
                        instances.put(id, wings);
                        if (!passive) {
                            DataWings finalWings = wings;
                            MatcherHelper.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    String matchDir = env.getRootPath() + "/cfg/match/";
                                    // reload the match config whenever a file is moved into the match directory
                                    matchFileObserver = new FileObserver(matchDir, FileObserver.MOVED_TO) {
                                        @Override
                                        public void onEvent(int i, String s) {
                                            if (i == FileObserver.MOVED_TO) {
                                                MatcherHelper.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MatchConfig nMatch = MatchConfig.load(env);
                                                        // While DebugHelper reports debug enabled, the
                                                        // current matcher is kept and the freshly loaded
                                                        // config is dropped.
                                                        finalWings.matcher = DebugHelper.isDebugEnabled() ? finalWings.matcher : nMatch;
                                                        new StringBuilder("on moved to file，rsp_vid = ").append(MatcherHelper.getRspVid(id));
                                                    }
                                                });
                                            }
                                        }
                                    };
                                    // The observer is also held in fields, since a FileObserver
                                    // that is garbage-collected stops delivering events.
                                    matchFileObserver.startWatching();
                                    finalWings.matchObserver = matchFileObserver;
                                    MatchConfig nMatch = MatchConfig.load(env);
                                    finalWings.matcher = DebugHelper.isDebugEnabled() ? finalWings.matcher : nMatch;
                                    // Set only after the first config load has run on the handler.
                                    finalWings.uploadStarted = true;
                                }
                            });
                        }
                    }
                }
            }
        }
        return wings;
    }

    private static native long getInstanceId(String id, DataWingsEnv env);

    static void startUploadService() {
        Context context = DataWingsEnv.getGlobalConfig().mApplication;
        // serviceBound turns true only in onServiceConnected, so calls made before the connection
        // arrives bind again.
        if (!serviceBound) {
            try {
                Intent intent = new Intent(context, UploadService.class);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable ignore) {
            }
        }
        // The broadcast is sent until one send succeeds, and again on any call where
        // ChannelChecker.check returns false; a thrown exception leaves the flag false so the next
        // call retries.
        if (!uploadBroadcastSent || !ChannelChecker.check(context)) {
            try {
                Intent intent = new Intent("com.uc.datawings.intent.action.UPLOAD");
                // Restricting the intent to this app's package keeps the broadcast from reaching
                // receivers in other apps.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                uploadBroadcastSent = true;
            } catch (Throwable ignore) {
            }
        }
    }

    private static IBinder serviceBinder;

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBinder = iBinder;
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private static FileObserver matchFileObserver;
    public static String eventSource = "ev_sr";

    private DataWingsEnv env;
    @Nullable
    private MatchConfig matcher;
    private String key;
    long instanceId;
    boolean passive = false;
    private boolean uploadStarted = false;
    private FileObserver matchObserver;

    private DataWings(String id, long instanceId, DataWingsEnv env, boolean passive) {
        key = id;
        this.instanceId = instanceId;
        this.env = env;
        this.matcher = null;
        // A debug environment is forced non-passive even without a native instance id.
        this.passive = env.isDebug() ? false : passive;
        if (!this.passive) {
            // Only non-passive instances are attached to their environment.
            this.env.wings = this;
        }
    }

    native void nativeStartUpload(long instanceId);

    native void nativeNotifyRuntimeStatsChange(long instanceId, int type);

    /**
     * String map with chainable build methods; a repeated key overwrites the earlier value.
     */
    public static class Dimensions extends HashMap<String, String> {
        public static Dimensions newInstance() {
            return new Dimensions();
        }

        public Dimensions build(String k, String v) {
            this.put(k, v);
            return this;
        }

        public Dimensions build(Map<String, String> data) {
            this.putAll(data);
            return this;
        }
    }
}

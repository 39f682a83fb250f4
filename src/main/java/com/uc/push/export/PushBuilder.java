package com.uc.push.export;

import com.uc.pushbase.PushConfig;
import com.uc.pushbase.stat.StatSender;

import java.util.ArrayList;
import java.util.List;

/**
 * The push channels to start (PushInitializer calls each one's init) and the push settings.
 */
public final class PushBuilder {

    /** Name of the push setup, shown in the logs. */
    public String name = "push";

    public final List<PushConfig> configs = new ArrayList<>();

    public PushBuilder addConfig(PushConfig config) {
        configs.add(config);
        return this;
    }

    public static final class Config {
        public static String sAppKey;
        /** Activity that a notification click opens. */
        public static String externalActivity;
        public static String pushAppId;
        public static String pushAppSecret;
        public static String autoCode;
        public static boolean sIsDebug;
        public static boolean statEnabled = true;
        /** Also receives the channel's stats, if set. */
        public static StatSender statCallback;
    }
}

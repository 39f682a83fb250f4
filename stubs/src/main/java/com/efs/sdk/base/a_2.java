package com.efs.sdk.base;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the efs report SDK's entry point (shrunk names as the callers use them). There is
 * no report server here: the instance built by {@link a_3#mB()} keeps the events and the file logs
 * it is given, with the common parameters of the moment merged into each event.
 */
public final class a_2 {
    private static volatile a_2 sInstance;

    /** Events kept, in order; each holds its own params plus the common params. */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    /** File logs kept, in order. */
    public final List<com.efs.sdk.base.k.c.a_2> fileLogs = Collections.synchronizedList(new ArrayList<>());
    final a_3.Options options;

    private a_2(a_3.Options options) {
        this.options = options;
    }

    public static a_2 getInstance() {
        return sInstance;
    }

    /** Reports one event. */
    public static void a(com.efs.sdk.base.j.a.b event) {
        a_2 instance = sInstance;
        if (instance == null) {
            return;
        }
        if (instance.options.acR != null) {
            Map<String, String> common = instance.options.acR.mC();
            if (common != null) {
                for (Map.Entry<String, String> e : common.entrySet()) {
                    event.params.putIfAbsent(e.getKey(), e.getValue());
                }
            }
        }
        instance.events.add(event.params);
    }

    /** Reports a file log; the result tells whether it was taken and with which code. */
    public static com.efs.sdk.base.k.c.a_2 a(String name, int type, String path, boolean compress, File file) {
        a_2 instance = sInstance;
        com.efs.sdk.base.k.c.a_2 result = new com.efs.sdk.base.k.c.a_2(name, type, path, file);
        if (instance == null || file == null || !file.isFile()) {
            return result;
        }
        result.ado = true;
        result.code = 200;
        instance.fileLogs.add(result);
        return result;
    }

    /** Builder. */
    public static final class a_3 {
        public final Options acz = new Options();

        public a_3(Application application, String appId, String secret) {
            acz.application = application;
            acz.appId = appId;
            acz.secret = secret;
        }

        public a_2 mB() {
            a_2 instance = new a_2(acz);
            sInstance = instance;
            return instance;
        }

        public static final class Options {
            Application application;
            String appId;
            String secret;
            /** utdid */
            public String g;
            public boolean d;
            public boolean e;
            public a_4 acR;
            public com.efs.sdk.base.i.b.a_2 acS;
        }

        /** Supplies the common parameters. */
        public interface a_4 {
            Map<String, String> mC();
        }
    }
}

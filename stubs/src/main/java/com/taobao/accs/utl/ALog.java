package com.taobao.accs.utl;

/**
 * Stand-in for the ACCS SDK's log switch (whether its logs go to the tlog file).
 */
public final class ALog {

    private static volatile boolean sUseTlog = true;

    private ALog() {
    }

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }
}

package anet.channel.n;

/**
 * Stand-in for the anet network library's log helper, under the shrunk names its callers use;
 * {@code bS} is called in debug builds and turns its debug log on.
 */
public final class a_2 {

    private static volatile boolean sDebugLog;

    private a_2() {
    }

    public static void bS() {
        sDebugLog = true;
    }
}

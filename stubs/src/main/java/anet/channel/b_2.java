package anet.channel;

/**
 * Stand-in for a global switch of the anet network library, under the shrunk names its callers use;
 * it keeps the flag set through {@code i}.
 */
public final class b_2 {

    private static volatile boolean sFlag = true;

    private b_2() {
    }

    public static void i(boolean enabled) {
        sFlag = enabled;
    }
}

package anet.channel;

/**
 * Stand-in for an app state switch of the anet network library, under the shrunk names its callers
 * use; it keeps the flag set through {@code k} (the home screen passes false when it resumes).
 */
public final class e_2 {

    private static volatile boolean sFlag = true;

    private e_2() {
    }

    public static void k(boolean flag) {
        sFlag = flag;
    }
}

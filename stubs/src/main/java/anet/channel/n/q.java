package anet.channel.n;

import android.content.Context;

/**
 * Stand-in for the anet network library's global app info, under the shrunk names its callers use:
 * {@code context} is the app context, filled by the ACCS stand-in's {@code ACCSClient.init}.
 */
public final class q {

    public static volatile Context context;

    private q() {
    }
}

// Stand-in for Walle's ChannelInfo (not served), under the shrunk name its caller uses: a channel
// and its extra entries.
package com.meituan.android.walle;

import java.util.Map;

public final class b {
    public final String channel;
    public final Map<String, String> extraInfo;

    public b(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }
}

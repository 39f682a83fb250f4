/*
 * Result of one pull: the queue and channel it came from, the highest sequence kept, the kept
 * messages in reply order, and the server's has_more flag.
 */
package com.uc.base.net.sync;

import java.util.ArrayList;

final class PullResult {
    String queueId;
    long seq;
    String channelId;
    ArrayList<Message2> messages = new ArrayList<Message2>();
    boolean hasMore;

    static final class Message2 {
        long seq;
        String content;

        Message2(long seq, String content) {
            this.seq = seq;
            this.content = content;
        }
    }
}

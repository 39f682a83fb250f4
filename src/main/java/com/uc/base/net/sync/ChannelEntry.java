/*
 * Holds one channel's sync state: the bound biz and user ids, the last sequence per queue, the
 * known queue ids and the listener that messages go to. saveSeq records one queue's sequence and
 * rewrites the whole map into SharedPreferences. ChannelTable.bind reads that map back when a user
 * is bound, and ChannelTable.pull advances it.
 */
package com.uc.base.net.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.uc.base.net.unet.impl.ContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChannelEntry {
    final String channelId;
    String bizId;
    String userId;
    // queue id -> seq(long)
    ConcurrentHashMap<String, Long> seqMap;
    ArrayList<String> queueIds;
    final MessageListener listener;
    /**
     * Set on the caller's thread and cleared on ChannelTable's worker thread, so it is volatile to
     * make each write visible across threads. While it is true, further pulls for this channel are
     * dropped.
     */
    volatile boolean pending;
    boolean stale;

    ChannelEntry(String channel, MessageListener listener) {
        seqMap = new ConcurrentHashMap<>();
        queueIds = new ArrayList<>();
        stale = false;

        channelId = channel;
        this.listener = listener;
    }

    /**
     * Returns without saving until both channelId and userId are set, because together they form
     * the preference key. Otherwise the full map replaces the stored value in the map's iteration
     * order, so {q1=5, q2=9} is stored as "q1:5,q2:9," or "q2:9,q1:5,".
     */
    final void saveSeq(String queueId, long seq) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)) {
            return;
        }

        seqMap.put(queueId, seq);
        try {
            // persisted as "queueId:seq," pairs under channelId + userId
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, Long>> iterator = seqMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                String qid = entry.getKey();
                Long lSeq = entry.getValue();
                if (TextUtils.isEmpty(qid) || lSeq == null) {
                    continue;
                }
                sb.append(qid).append(":").append(lSeq).append(",");
            }
            String value = sb.toString();
            SharedPreferences sp = ContextHolder.sContext.getSharedPreferences("c623405d597d2c3c90376b645d86ceee90fad103", Context.MODE_PRIVATE);
            sp.edit().putString(channelId + userId, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

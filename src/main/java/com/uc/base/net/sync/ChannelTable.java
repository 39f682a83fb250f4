/*
 * Keeps registered ChannelEntry objects by channel id and runs their message pulls on one
 * background thread. bind attaches a biz and user id to an entry and restores its saved per-queue
 * sequences. pull then queues a task that uses SyncApi to fetch messages past each saved sequence,
 * saves the new sequence, posts new messages to the entry's listener on the main thread and acks
 * them. buildReceipt builds JSON acknowledgement strings.
 */
package com.uc.base.net.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.unet.impl.ContextHolder;
import com.uc.base.net.unet.impl.UnetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelTable {
    ConcurrentHashMap<String, ChannelEntry> channels;
    LinkedBlockingQueue<Runnable> taskQueue;
    Set<String> pending;

    Handler mUIThreadHandler;

    public ChannelTable() {
        channels = new ConcurrentHashMap<>();
        pending = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        mUIThreadHandler = new Handler(Looper.getMainLooper());
        taskQueue = new LinkedBlockingQueue<>();
        // A single worker takes tasks from the unbounded queue and runs them one at a time in
        // arrival order, so queued pulls never overlap. take blocks while the queue is empty, and
        // the loop ends only on interruption.
        new Thread() {
            @Override
            public final void run() {
                try {
                    while (!Thread.interrupted()) {
                        Runnable task = taskQueue.take();
                        task.run();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns the receipt as a JSON string, with the ids nested under "ret" and cb_info added only
     * when it is non-empty. If building the JSON throws, it returns an empty string.
     */
    static String buildReceipt(int status, int ackType, String pushId, String appId, String channelId, String cbInfo) {
        try {
            JSONObject ackJSON = new JSONObject();
            ackJSON.put("status", status);
            ackJSON.put("pushid", pushId);
            ackJSON.put("ack_type", ackType);

            JSONObject retJSON = new JSONObject();
            retJSON.put("app_id", appId);
            retJSON.put("channel_id", channelId);
            retJSON.put("ds_type", "utdid");
            retJSON.put("ds", UnetManager.getInstance().getSettings().getUtdid());
            if (!TextUtils.isEmpty(cbInfo)) {
                retJSON.put("cb_info", cbInfo);
            }

            ackJSON.put("ret", retJSON);
            new StringBuilder("receipt: ").append(ackJSON.toString());
            return ackJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Also carries biz_id. queue_id, user_id and seq (as a string) are added only when status and
     * ackType are both 0, so status 0 with ackType 1 yields a receipt without them.
     */
    static String buildReceipt(int status, int ackType, String pushId, String appId, String bizId, String channelId, String queueId, String userId, long seq, String cbInfo) {

        try {
            JSONObject ackJSON = new JSONObject();
            ackJSON.put("status", status);
            ackJSON.put("pushid", pushId);
            ackJSON.put("ack_type", 1);

            JSONObject retJSON = new JSONObject();
            retJSON.put("app_id", appId);
            retJSON.put("biz_id", bizId);
            retJSON.put("channel_id", channelId);
            retJSON.put("ds_type", "utdid");
            retJSON.put("ds", UnetManager.getInstance().getSettings().getUtdid());
            if (!TextUtils.isEmpty(cbInfo)) {
                retJSON.put("cb_info", cbInfo);
            }

            if (status == 0 && ackType == 0) {
                retJSON.put("queue_id", queueId);
                retJSON.put("user_id", userId);
                retJSON.put("seq", String.valueOf(seq));
            }

            ackJSON.put("ret", retJSON);
            new StringBuilder("receipt: ").append(ackJSON.toString());
            return ackJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns false and changes nothing when the channel is unknown or when biz or user is empty.
     * Otherwise it records both ids, clears stale so pull may run again and reloads seqMap from
     * the pairs that saveSeq stored under channelId + userId.
     */
    final boolean bind(String channel, String biz, String user, boolean directPull) {
        ChannelEntry c = channels.get(channel);
        if (c == null) {
            return false;
        }

        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(user)) {
            return false;
        }

        c.userId = user;
        c.bizId = biz;
        c.stale = false;
        // An empty channelId skips loading and leaves seqMap as it was.
        if (TextUtils.isEmpty(c.channelId) || TextUtils.isEmpty(c.userId)) {
            return true;
        }

        try {
            // Cleared first so that sequences saved for a previously bound user don't carry over.
            c.seqMap.clear();
            SharedPreferences sp = ContextHolder.sContext.getSharedPreferences("c623405d597d2c3c90376b645d86ceee90fad103", Context.MODE_PRIVATE);
            String value = sp.getString(c.channelId + c.userId, "");

            if (TextUtils.isEmpty(value)) {
                return true;
            }
            // For example, "q1:5,q2:9," splits into "q1:5" and "q2:9", because split drops the
            // trailing empty part. A part without exactly one colon, or with an empty side, is
            // skipped. A non-numeric seq throws and ends the loop, and the pairs read so far are
            // kept.
            String[] seqs = value.split(",");
            for (String seq : seqs) {
                String[] kv = seq.split(":");
                if (kv.length != 2) {
                    continue;
                }
                String qid = kv[0];
                String lSeq = kv[1];
                if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(lSeq)) {
                    continue;
                }
                c.seqMap.put(qid, Long.parseLong(lSeq));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns without queuing when the channel is unknown, a pull is already pending, the entry is
     * stale or no user is bound. Otherwise it queues one task for the worker thread.
     */
    final void pull(final String channelId, final String queueId) {
        final ChannelEntry entry = channels.get(channelId);
        if (entry == null) {
            return;
        }

        if (entry.pending) {
            return;
        }

        if (entry.stale) {
            return;
        }

        if (TextUtils.isEmpty(entry.userId)) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public final void run() {
                PullResult result;
                ArrayList<String> qIds = entry.queueIds;
                // Queue ids are fetched from SyncApi once and then kept. If the fetch returns
                // none, the next pull asks again.
                if (qIds.size() == 0) {
                    String[] ids = SyncApi.getQueueIds(entry.bizId, entry.channelId);
                    if (ids != null && ids.length > 0) {
                        qIds.addAll(Arrays.asList(ids));
                    }
                }

                ArrayList<String> list = new ArrayList<>();
                // A known queueId limits the pull to that queue, and any other value pulls every
                // known queue.
                if (qIds.contains(queueId)) {
                    list.add(queueId);
                } else {
                    list.addAll(qIds);
                }


                for (String qid : list) {
                    long start = System.currentTimeMillis();
                    // -1 is used when no sequence has been saved for this queue yet.
                    long startSeq = entry.seqMap.get(qid) != null ? entry.seqMap.get(qid) : -1;
                    int pullCount = 0;
                    int msgCount = 0;
                    boolean has_more = false;
                    // Each round pulls from the latest saved sequence. With 10 saved, a first
                    // result with seq 15 and hasMore true makes the second round pull from 15. A
                    // null result ends the loop for this queue.
                    do {
                        ++pullCount;
                        has_more = false;
                        long from = entry.seqMap.get(qid) != null ? entry.seqMap.get(qid) : -1;
                        result = SyncApi.pullMessages(entry.bizId, entry.channelId, qid, entry.userId, from);
                        if (result != null) {
                            // Saving only a larger seq keeps the stored position from moving
                            // backwards.
                            if (result.seq > from) {
                                entry.saveSeq(qid, result.seq);
                            }
                            for (final PullResult.Message2 msg : result.messages) {
                                ++msgCount;
                                // Only messages past from reach the listener; each is posted to
                                // the main thread as a paused ChannelInfo carrying its seq.
                                // msgCount still counts every returned message.
                                if (msg.seq > from) {
                                    mUIThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChannelInfo info = new ChannelInfo(UnetManager.getInstance().getSettings().getAppid(), entry.channelId, "", msg.content);
                                            info.paused = true;
                                            info.seq = msg.seq;
                                            entry.listener.onMessage(info);
                                        }
                                    });
                                }
                            }

                            // Acks up to result.seq even when none of the messages was new.
                            SyncApi.ackMessages(entry.bizId, entry.channelId, qid, entry.userId, result.seq);

                            has_more = result.hasMore;
                        }
                    } while (has_more);
                    // Read after the loop, so end_seq is -1 if nothing was ever saved for this
                    // queue.
                    long end = entry.seqMap.get(qid) != null ? entry.seqMap.get(qid) : -1;
                    long cost = System.currentTimeMillis() - start;

                    // The per-queue timing, round count, message count and start and end sequences
                    // are merged with the ids and passed to SyncUtils.addStateInfo.
                    HashMap<String, String> stats = new HashMap<>();
                    stats.put("cost_time", String.valueOf(cost));
                    stats.put("pull_count", String.valueOf(pullCount));
                    stats.put("msg_count", String.valueOf(msgCount));
                    stats.put("start_seq", String.valueOf(startSeq));
                    stats.put("end_seq", String.valueOf(end));

                    String bizId = entry.bizId;
                    String channelId = entry.channelId;
                    String userId = entry.userId;
                    HashMap<String, String> stateInfo = new HashMap<>();
                    stateInfo.put("biz_id", bizId);
                    stateInfo.put("channel_id", channelId);
                    stateInfo.put("queue_id", qid);
                    stateInfo.put("user_id", userId);
                    stateInfo.putAll(stats);
                    SyncUtils.addStateInfo(stateInfo);
                    UnetManager.getInstance().getHostCacheManager();
                }
                // Cleared only after every queue is done, so any pull requested meanwhile is
                // dropped instead of being queued twice.
                entry.pending = false;
            }
        };

        // The queue is created without a capacity, so offer is expected to succeed. The entry is
        // marked pending before queuing and unmarked if offer fails.
        entry.pending = true;
        if (!taskQueue.offer(task)) {
            entry.pending = false;
        }
    }
}

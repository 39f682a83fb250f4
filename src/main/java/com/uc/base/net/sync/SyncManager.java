/*
 * Drives per-channel syncing from engine callbacks: the constructor adds the instance to the
 * manager's callback list, after which onUpaasMessage validates each push, answers it with a
 * receipt, and either posts plain pushes to the channel table's UI handler or applies sync
 * commands by pulling a queue or delivering inline messages past the stored sequence. register,
 * unregister and bindUser maintain the channel table, with reports and pulls posted to the engine.
 * Main channel state changes go to every SyncListener, and entering state 1 re-reports and
 * re-pulls all channels.
 */
package com.uc.base.net.sync;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.UNetJni;
import com.uc.base.net.unet.impl.EngineProvider;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UpaasListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncManager extends UpaasListener {
    public ChannelTable channels;
    public StateReporter reporter;
    public ServerConfig config;

    /**
     * Last main channel state seen; it starts at 3, so a first callback reporting 3 changes
     * nothing and notifies no listener.
     */
    private int mainState = 3;

    /**
     * Backed by a ConcurrentHashMap, so addListener can run while a state change iterates the set
     * without a ConcurrentModificationException.
     */
    public final Set<SyncListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private UnetManager manager;

    public SyncManager(final UnetManager manager) {
        this.manager = manager;
        // Ready for register before the app's upaas setup has run.
        this.channels = new ChannelTable();
        this.reporter = new StateReporter();
        UnetManager manager2 = this.manager;
        // Adding under the collection's own lock keeps this registration from interleaving with
        // other code that synchronizes on mCallbacks.
        synchronized (manager2.mCallbacks) {
            manager2.mCallbacks.add(this);
        }
    }

    /**
     * Posts r to the engine from EngineProvider; unregister and bindUser use it so their reports
     * and pulls run after the call returns.
     */
    private static void postTask(Runnable r) {
        EngineProvider.SingletonHolder.getInstance().getEngine().post(r);
    }

    public final void register(String channelId, MessageListener callback) {
        // An empty channel id or a null callback is rejected before the table is touched.
        if (TextUtils.isEmpty(channelId) || callback == null) {
            throw new IllegalArgumentException("param is illegal.");
        }
        ChannelEntry entry = new ChannelEntry(channelId, callback);
        this.channels.channels.put(channelId, entry);
    }

    public final void unregister(String channelId) {
        // A report follows only when the removed channel had both a user and a biz; it receives
        // the remaining channels together with the removed binding.
        final ChannelEntry removed = this.channels.channels.remove(channelId);
        if (removed != null && !TextUtils.isEmpty(removed.userId) && !TextUtils.isEmpty(removed.bizId)) {
            SyncManager.postTask(new Runnable(){

                @Override
                public final void run() {
                    SyncManager.this.reporter.report(SyncManager.this.channels.channels.values(), removed.userId, removed.bizId);
                }
            });
        }
    }

    /**
     * Returns false without posting any report if bind rejects the binding. On success the
     * report and the queue update run later on the engine thread.
     */
    public final boolean bindUser(final String channelId, String bizId, String userId) {
        final String previousUserId;
        final String previousBizId;
        ChannelEntry entry = this.channels.channels.get(channelId);
        // The previous binding is captured before bind runs. It is kept only when a
        // different, non-empty user was bound, and is null otherwise.
        if (entry != null && !TextUtils.isEmpty(entry.userId) && !TextUtils.equals(userId, entry.userId)) {
            previousUserId = entry.userId;
            previousBizId = entry.bizId;
        } else {
            previousUserId = null;
            previousBizId = null;
        }
        // A rejected binding is recorded with err_type 1 and the current main channel state, and
        // no report or pull is scheduled.
        if (!this.channels.bind(channelId, bizId, userId, false)) {
            HashMap<String, String> stateInfo = new HashMap<String, String>();
            stateInfo.put("err_type", "1");
            stateInfo.put("biz_id", bizId);
            stateInfo.put("user_id", userId);
            stateInfo.put("channel_id", channelId);
            SyncUtils.addStateInfo(stateInfo);
            UnetManager.getInstance().getHostCacheManager();
            return false;
        }
        final boolean skipQueueUpdate = false;
        SyncManager.postTask(new Runnable(){

            @Override
            public final void run() {
                // The report receives the binding captured before bind, or nulls when the user did
                // not change; the channel is then pulled with a null queue id.
                SyncManager.this.reporter.report(SyncManager.this.channels.channels.values(), previousUserId, previousBizId);
                if (!skipQueueUpdate) {
                    SyncManager.this.channels.pull(channelId, null);
                }
            }
        });
        return true;
    }

    public final void addListener(SyncListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void onUpaasMessage(UNetJni.UpaasMessage upaasMessage) {
        ChannelTable table = this.channels;
        String message = upaasMessage.message;
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // These defaults go into the sync receipt when parsing stops early: cmd and lastSeq stay
        // -1, and userId and queueId stay empty.
        int msgType = 0;
        String data = null;
        String userId = "";
        int cmd = -1;
        String queueId = "";
        long lastSeq = -1L;
        boolean ackFlag = true;
        String cbInfo = "";
        ChannelEntry target;
        try {
            JSONObject json = new JSONObject(message);
            String pushId = json.optString("pushid");
            String appId = json.optString("appid");
            String serviceId = json.optString("serviceid");
            JSONObject msg = json.optJSONObject("msg");
            if (msg != null) {
                msgType = msg.optInt("msg_type");
            }
            if (msg != null) {
                data = msg.optString("data");
            }
            // Receipts are sent unless msg explicitly carries ack false, because optBoolean
            // returns true when the key is missing.
            if (msg != null && !msg.optBoolean("ack", true)) {
                ackFlag = false;
            }
            if (msg != null) {
                cbInfo = msg.optString("cb_info");
            }
            // 0 = accepted, 1 = duplicate, 2 = foreign app, 3 = unknown channel, 4 = malformed
            int status = 0;
            // Each later check overwrites status, so the last failing check wins: a message from
            // another app for an unknown channel is answered with 3, not 2.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pushId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(data)) {
                status = 4;
            }
            // A push id enters pending only after every check passes, so a rejected message can
            // still be accepted on redelivery, while an accepted one is answered with 1 from then
            // on.
            if (table.pending.contains(pushId)) {
                status = 1;
            }
            if (!appId.equals(UnetManager.getInstance().getSettings().getAppid())) {
                status = 2;
            }
            target = table.channels.get(serviceId);
            if (target == null) {
                status = 3;
            }
            if (status != 0) {
                if (ackFlag) {
                    upaasMessage.sendReceipt("application/json", ChannelTable.buildReceipt(status, msgType, pushId, appId, serviceId, cbInfo));
                } else {
                    UnetManager.getInstance().getHostCacheManager();
                    UnetManager.getInstance().getSettings().getUtdid();
                }
                return;
            }
            table.pending.add(pushId);
            // Any msg_type other than 1 is a plain push: the receipt goes out first and the data
            // is posted to mUIThreadHandler via PushRunnable without sequence tracking.
            if (msgType != 1) {
                if (ackFlag) {
                    upaasMessage.sendReceipt("application/json", ChannelTable.buildReceipt(status, msgType, pushId, appId, serviceId, cbInfo));
                } else {
                    UnetManager.getInstance().getHostCacheManager();
                    UnetManager.getInstance().getSettings().getUtdid();
                }
                table.mUIThreadHandler.post(new PushRunnable(table, target, appId, serviceId, pushId, data));
                return;
            }
            // A sync message for a channel without a bound biz and user is answered with status 3
            // and cmd -1, even when ack is false.
            if (TextUtils.isEmpty(target.bizId) || TextUtils.isEmpty(target.userId)) {
                upaasMessage.sendReceipt("application/json", ChannelTable.buildReceipt(3, -1, pushId, appId, target.bizId == null ? "" : target.bizId, serviceId, "", "", -1L, cbInfo));
                return;
            }
            try {
                JSONObject data2 = new JSONObject(data);
                cmd = data2.getInt("cmd");
                userId = data2.getString("user_id");
                // A user_id that differs from the bound user throws; the catch below turns that
                // into status 4, and a receipt is still sent.
                if (!TextUtils.equals(userId, target.userId)) {
                    throw new IllegalArgumentException("invalid user_id, expect " + target.userId + " but " + userId);
                }
                queueId = data2.getString("queue_id");
                // lastSeq stays -1 for a queue with no saved sequence, so every inline message
                // with seq 0 or more counts as new.
                if (target.seqMap.get(queueId) != null) {
                    lastSeq = target.seqMap.get(queueId);
                }
                // seq holds the stored value fixed for filtering while lastSeq climbs during the
                // loop.
                long seq = lastSeq;
                // cmd 1 asks the table to pull the named queue, cmd 0 carries messages inline, and
                // any other cmd changes nothing but is still answered with a receipt.
                if (cmd == 1) {
                    table.pull(serviceId, queueId);
                } else if (cmd == 0) {
                    boolean hasNewMsg = false;
                    JSONArray msgs = data2.getJSONArray("msgs");
                    for (int j = 0; j < msgs.length(); ++j) {
                        JSONObject msg2 = msgs.getJSONObject(j);
                        long msgSeq = Long.parseLong(msg2.getString("seq"));
                        // Messages at or below the stored sequence are skipped: with stored 7 and
                        // inline seqs 9, 6 and 8, messages 9 and 8 are posted in that order,
                        // lastSeq ends at 9 and 9 is saved.
                        if (msgSeq > seq) {
                            if (msgSeq > lastSeq) {
                                hasNewMsg = true;
                                lastSeq = msgSeq;
                            }
                            String content = msg2.getString("content");
                            // Empty content is not delivered, but its seq has already advanced
                            // lastSeq and is saved with the rest.
                            if (!TextUtils.isEmpty(content)) {
                                table.mUIThreadHandler.post(new PushSeqRunnable(table, appId, serviceId, pushId, content, msgSeq, target));
                            }
                        }
                    }
                    // The sequence is saved only when lastSeq rose, so the stored value is not
                    // written back unchanged.
                    if (hasNewMsg) {
                        target.saveSeq(queueId, lastSeq);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                status = 4;
            }
            // sync receipts are always sent, regardless of the ack flag
            upaasMessage.sendReceipt("application/json", ChannelTable.buildReceipt(status, cmd, pushId, appId, target.bizId == null ? "" : target.bizId, serviceId, queueId, userId, lastSeq, cbInfo));
        }
        catch (JSONException ex) {
            // A message that does not parse as a JSON object gets no receipt at all.
            ex.printStackTrace();
        }
    }

    @Override
    public final void onUpaasMainChannelStateChanged(int state) {
        // Repeated reports of the same state are ignored, so listeners hear only transitions.
        if (mainState != state) {
            mainState = state;
            Iterator<SyncListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onStatus(state);
            }
            // On entering state 1, every channel is reported with no previous user, and each
            // channel is then pulled with a null queue id.
            if (state == 1) {
                reporter.report(channels.channels.values(), null, null);
                ChannelTable table = channels;
                for (ChannelEntry entry : table.channels.values()) {
                    table.pull(entry.channelId, null);
                }
            }
            HashMap<String, String> stateInfo = new HashMap<String, String>();
            stateInfo.put("upaas_state", String.valueOf(state));
            NetworkInfo networkInfo = SyncUtils.getNetworkInfo();
            if (networkInfo != null) {
                stateInfo.put("curr_net_type", String.valueOf(networkInfo.getType()));
                stateInfo.put("curr_net_state", networkInfo.isConnected() ? "1" : "0");
            }
            UnetManager.getInstance().getHostCacheManager();
        }
    }
}

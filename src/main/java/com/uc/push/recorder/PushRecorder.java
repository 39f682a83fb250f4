package com.uc.push.recorder;

import android.text.TextUtils;

import com.uc.push.core.ChannelManager;
import com.uc.push.model.PushMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Records the click on a push message once per message id, as the channel's "msg_click" stat.
 */
public final class PushRecorder {

    private static final PushRecorder INSTANCE = new PushRecorder();

    private final Set<String> mRecorded = Collections.synchronizedSet(new HashSet<String>());

    private PushRecorder() {
    }

    public static PushRecorder getInstance() {
        return INSTANCE;
    }

    public void record(PushMessage msg) {
        // A message without id can't be told apart from another, so it isn't recorded.
        if (msg == null || TextUtils.isEmpty(msg.msgId) || !mRecorded.add(msg.msgId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", msg.msgId);
        params.put("bus", msg.bus == null ? "" : msg.bus);
        params.put("channel", msg.channel == null ? "" : msg.channel);
        ChannelManager.getInstance().channel.stat(params, "msg_click");
    }
}

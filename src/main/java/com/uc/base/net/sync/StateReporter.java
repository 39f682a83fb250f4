/*
 * Groups bound channels by biz id and sends the grouping to the native network layer as a JSON
 * business payload. report seeds a group from the given user and biz ids and adds every channel
 * that has both ids. It then writes one biz_info item per group, records each group's state
 * through SyncUtils.addStateInfo and sends the result with UNetJni.nativeSetBusiness.
 */
package com.uc.base.net.sync;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.UNetJni;
import com.uc.base.net.unet.impl.UnetManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StateReporter {
    final void report(Collection<ChannelEntry> channels, String userId, String bizId) {
        // bizId : bizGroup
        HashMap<String, BizGroup> map = new HashMap<>();
        // The given ids create a group even if no channel uses that biz, so that biz is reported
        // with an empty channel list.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bizId)) {
            map.put(bizId, new BizGroup(userId));
        }

        for (ChannelEntry c : channels) {
            if (TextUtils.isEmpty(c.userId) || TextUtils.isEmpty(c.bizId)) {
                continue;
            }

            // A group keeps the user id of whichever created it, the seeded one or the first
            // channel seen. Channels A (b1, u1) and B (b1, u2) give one b1 group with user u1 and
            // channels A and B.
            BizGroup group = map.get(c.bizId);
            if (group == null) {
                group = new BizGroup(c.userId);
                map.put(c.bizId, group);
            }
            group.channelIds.add(c.channelId);
        }

        // With no group there is nothing to send, so the native call is skipped.
        if (map.size() == 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("app_id", UnetManager.getInstance().getSettings().getAppid());
            json.put("ds_type", "utdid");
            json.put("ds", UnetManager.getInstance().getSettings().getUtdid());
            json.put("sync_type", 2); // sync type = 2

            JSONArray bizArray = new JSONArray();
            Iterator<Map.Entry<String, BizGroup>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BizGroup> entry = iterator.next();
                bizId = entry.getKey();
                BizGroup group = entry.getValue();
                JSONObject bizObject = new JSONObject();
                bizObject.put("user_id", group.userId);
                bizObject.put("biz_id", bizId);
                JSONArray channelArray = new JSONArray();
                for (String channelId : group.channelIds) {
                    channelArray.put(channelId);
                }
                bizObject.put("channel_ids", channelArray);
                bizArray.put(bizObject);

                userId = group.userId;

                HashMap<String, String> stateInfo = new HashMap<>();
                stateInfo.put("biz_id", bizId);
                stateInfo.put("user_id", userId);
                stateInfo.put("channel_count", String.valueOf(channelArray.length()));
                stateInfo.put("channel_ids", channelArray.toString());
                SyncUtils.addStateInfo(stateInfo);
                UnetManager.getInstance().getHostCacheManager();
            }
            json.put("biz_info", bizArray);
            // elapsedRealtime is in milliseconds, so 2500 ms since boot is sent as 2500000.
            json.put("uptime", SystemClock.elapsedRealtime() * 1000); // us

            UNetJni.nativeSetBusiness("application/json", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects one biz id's channels; because channelIds is a set, a repeated channel id is listed
     * and counted once.
     */
    final class BizGroup {
        HashSet<String> channelIds;
        String userId;

        BizGroup(String userId) {
            channelIds = new HashSet<>();
            this.userId = userId;
        }
    }
}

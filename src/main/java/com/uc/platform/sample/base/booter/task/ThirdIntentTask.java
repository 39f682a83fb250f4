/*
 * Handles the intent the app was launched with. External links go into the channel SDK, and other
 * intents fall through to push-message handling. The boot intent is wrapped in a
 * ChannelMessageHandler, and launcher starts are ignored. A parsable UCLink is dispatched,
 * reported and handled, while any other intent goes to a PushOpenUrlListener. Every exception is
 * caught and logged, so boot continues.
 */
package com.uc.platform.sample.base.booter.task;

import android.content.Intent;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.ChannelManager;
import com.uc.channelsdk.back.core.StatsParams;
import com.uc.channelsdk.data.Bridge;
import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.data.UCLinkParser;
import com.uc.channelsdk.base.util.Logger;
import com.uc.platform.sample.base.booter.BootLogger;
import com.uc.platform.sample.base.booter.BootManager;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.booter.ChannelMessageHandler;
import com.uc.platform.sample.base.booter.PushOpenUrlListener;

public final class ThirdIntentTask extends BootTask {

    public ThirdIntentTask(int taskId) {
        super(taskId, "ThirdIntentTask");
    }

    @Override
    public final void run() {
        Intent startIntent = BootManager.getBootIntent();
        try {
            ChannelMessageHandler messageHandler = new ChannelMessageHandler(mApplication, startIntent);
            // 检查该页面 intent 是否需要处理
            if (messageHandler.mIntent == null
                    || "android.intent.action.MAIN".equals(messageHandler.mIntent.getAction())) {
                return;
            }
            Intent intent = messageHandler.mIntent;
            Bridge bridge = Bridge.getInstance();
            UCLink ucLink = null;
            ChannelManager lifecycleHandler = bridge.lifecycleHandler;
            if (intent != null) {
                ucLink = UCLinkParser.parse(intent.getData());
                if (ucLink != null) {
                    Logger.d("ChannelSDK", "parse UCLink success " + ucLink);
                    ucLink.type = 0;
                    lifecycleHandler.backHandler.dispatch(ucLink, false, true);
                    // 聚合统计
                    ChannelConfig.Holder.instance.statsReporter.report("a_st_ap", StatsParams.buildSourceParams(ucLink));
                }
            }

            boolean idle = ucLink != null;
            // This runs only the first time the channel handler is seen disabled. initialized
            // records whether this start carried a UCLink, and setting enabled stops later starts
            // from overwriting it.
            if (!lifecycleHandler.enabled) {
                lifecycleHandler.initialized = idle;
                lifecycleHandler.enabled = true;
            }

            // A parsed link ends here, so the push path below only sees intents that carry no
            // UCLink, for example a non-MAIN intent whose data is null or does not parse as a
            // link.
            if (ucLink != null) {
                ChannelMessageHandler.handleChannelMessage(ucLink);
                return;
            }
            messageHandler.pushReceiver = new PushOpenUrlListener(messageHandler);
            messageHandler.pushReceiver.onCreate(messageHandler.mContext, messageHandler.mIntent);
        } catch (Exception e3) {
            BootLogger.i("ThirdIntentTask", "run Exception:" + e3.getMessage());
            e3.printStackTrace();
        }
    }
}

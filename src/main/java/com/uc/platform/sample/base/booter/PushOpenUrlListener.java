/*
 * Handles a clicked push message. An http or https url opens through the common web container
 * route, and a uclink url is parsed and passed to the channel link handling. Other schemes and
 * empty urls are ignored.
 */
package com.uc.platform.sample.base.booter;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.data.UCLinkParser;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.sample.base.router.RouteHelper;
import com.uc.push.model.PushMessage;
import com.uc.push.accs.PushClickHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the url carried by a push message.
 */

public final class PushOpenUrlListener extends PushClickHandler {

    final ChannelMessageHandler receiver;

    public PushOpenUrlListener(ChannelMessageHandler receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onPushMessage(PushMessage pushMessage) {
        final String openUrl = pushMessage.openUrl;
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        Uri uri = Uri.parse(openUrl);
        // Scheme matching is exact, so an upper-case scheme such as "HTTP" matches neither branch.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", uri.toString());
            FrameworkFacade facade = new FrameworkFacade();
            RouteHelper.route(facade, "/webcontainer/common", params);
        } else if ("uclink".equals(uri.getScheme())) {
            // The uclink is parsed into a UCLink, and ChannelMessageRouter then routes it by its
            // action.
            UCLink link = UCLinkParser.parse(uri);
            ChannelMessageHandler.handleChannelMessage(link);
        }
    }
}

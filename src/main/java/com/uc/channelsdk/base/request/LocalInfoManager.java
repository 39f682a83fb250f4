/*
 * Reads the clipboard text through the context in the shared AppConfig and turns it into a
 * FingerPrint, the type ExtendedRequest sends as localInfo.
 */
package com.uc.channelsdk.base.request;

import android.content.Context;

import com.uc.channelsdk.base.request.JsonModels.FingerPrint;
import com.uc.channelsdk.base.util.ClipboardUtil;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.json.JsonUtils;

public final class LocalInfoManager {

    public static FingerPrint retrieveInfo() {
        Context context = AppConfig.AppConfigHolder.getInstance().mContext;
        String value = ClipboardUtil.getText(context);
        Logger.d("LocalInfoManager", "LocalInfoManager#retrieve, get value in clipboard: " + value);
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        // Both prefixes are five characters long, hence substring(5): after "UCLI:" the rest is
        // parsed as FingerPrint JSON, and after "UCFP:" the rest becomes the fingerprint string as
        // is. Any other text, a parse failure or an empty clipboard gives null.
        if (value.startsWith("UCLI:")) {
            String content = value.substring(5);
            try {
                FingerPrint localInfo = JsonUtils.fromJson(content, FingerPrint.class);
                return localInfo;
            } catch (Exception e) {
                Logger.d("LocalInfoManager", "error in retrieve info: " + e.getMessage());
            }
        } else if (value.startsWith("UCFP:")) {
            final String modelString = value.substring(5);
            FingerPrint localInfo = new FingerPrint();
            localInfo.fingerPrint = modelString;
            return localInfo;
        }
        return null;
    }
}

package com.uc.channelsdk.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtil {

    /**
     * Text of the first clip item, or null when there is no context or nothing is on the clipboard.
     */
    public static String getText(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = manager == null ? null : manager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return null;
            }
            CharSequence text = clip.getItemAt(0).getText();
            return text == null ? null : text.toString();
        } catch (Exception e) {
            Logger.logException("ClipboardUtil", "read clipboard failed", e);
            return null;
        }
    }
}

/*
 * Mutable holder for a single string tag set through its public field.
 */
package com.uc.platform.video.videobox.listener;

public final class TagInfo {
    public String tag;

    public TagInfo() {
    }
}

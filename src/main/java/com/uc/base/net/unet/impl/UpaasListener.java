/*
 * Listener base with empty handlers for upaas main-channel state changes and upaas messages;
 * subclasses override only what they need.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UNetJni;

public abstract class UpaasListener {
    public void onUpaasMainChannelStateChanged(int state) {
    }

    public void onUpaasMessage(UNetJni.UpaasMessage upaasMessage) {
    }
}

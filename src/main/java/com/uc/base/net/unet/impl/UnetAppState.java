package com.uc.base.net.unet.impl;

/**
 * Whether the app is in the foreground, as UnetManager holds it.
 */
public enum UnetAppState {
    FOREGROUND
}

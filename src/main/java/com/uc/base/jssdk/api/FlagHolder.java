/*
 * Hands out the FlagProvider from which a flag is read.
 */
package com.uc.base.jssdk.api;

public interface FlagHolder {
    FlagProvider getFlagProvider();
}

/*
 * Supplies a flag as a boxed Boolean, so the result may be null.
 */
package com.uc.base.jssdk.api;

public interface FlagProvider {
    Boolean getFlag();
}

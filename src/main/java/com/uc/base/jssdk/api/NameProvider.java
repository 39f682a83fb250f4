/*
 * Supplies a name as a plain string.
 */
package com.uc.base.jssdk.api;

public interface NameProvider {
    String getName();
}

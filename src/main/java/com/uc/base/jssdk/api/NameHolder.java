/*
 * Hands out the NameProvider from which a name is read.
 */
package com.uc.base.jssdk.api;

public interface NameHolder {
    NameProvider getNameProvider();
}

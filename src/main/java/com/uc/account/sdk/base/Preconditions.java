/*
 * Guards against null arguments by throwing a RuntimeException carrying the message "Should Not
 * Null".
 */
package com.uc.account.sdk.base;

public final class Preconditions {
    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("Should Not Null");
        }
    }
}

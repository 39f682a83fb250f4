/*
 * Single-method callback that receives one result value of type T.
 */
package com.uc.ucache.bundle;

public interface Callback2<T> {
    void onResult(T value);
}

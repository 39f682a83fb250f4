/*
 * Holds one SingletonHolder instance, created when the nested Holder class is first loaded and
 * returned by every getInstance call.
 */
package com.uc.platform.sample.base.booter.task;

public final class SingletonHolder {

    public static final class Holder {
        private static final SingletonHolder instance = new SingletonHolder();

        public static SingletonHolder getInstance() {
            return instance;
        }
    }
}

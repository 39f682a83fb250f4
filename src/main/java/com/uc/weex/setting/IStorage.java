package com.uc.weex.setting;

/**
 * String settings of the Weex page layer (the app backs it with its key-value storage).
 */
public interface IStorage {
    String getStringValue(String key, String defValue);

    void setStringValue(String key, String value);
}

/*
 * Implements the Weex IStorage interface on the shared KeyValueStorage instance, passing string
 * reads (with their default) and writes through unchanged.
 */
package com.uc.platform.weex.stats;

import com.uc.weex.setting.IStorage;
import com.ucweb.common.util.storage.KeyValueStorage;

public final class StorageAdapter implements IStorage {
    @Override
    public final String getStringValue(String key, String defValue) {
        return KeyValueStorage.Holder.getInstance().getString(key, defValue);
    }

    @Override
    public final void setStringValue(String key, String value) {
        KeyValueStorage.Holder.getInstance().setString(key, value);
    }
}

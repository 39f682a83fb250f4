/*
 * Stores CMS payloads as text files under the app's private files directory, in a separate tree
 * for each server type so the two environments never read each other's data. Each key gets its own
 * subdirectory holding a key.cms file, and one fixed-name file at the base level holds default
 * data. Reads and writes take the class lock, so within one process a write never overlaps another
 * write or a read. Load and save failures are logged; loads then return an empty string.
 */
package com.uc.sdk.cms.model.cache;

import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.config.CmsConfigManager;
import com.uc.sdk.cms.core.CmsCore;
import com.uc.sdk.cms.utils.FileUtils;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.io.File;

public class CmsFileCache {
    public static void saveDefaultData(String data) {
        try {
            synchronized (CmsFileCache.class) {
                FileUtils.writeFile(getBaseDir() + File.separator + "0b48a05c5516bd9e", data);
            }
        } catch (Throwable t) {
            Logger.w(t);
        }
    }

    /**
     * Returns an empty string both when the file is absent and when reading fails, so callers
     * cannot tell these cases apart.
     */
    public static String loadDefaultData() {
        try {
            String path = getBaseDir() + File.separator + "0b48a05c5516bd9e";
            if(FileUtils.exists(path)) {
                synchronized (CmsFileCache.class) {
                    return FileUtils.readFile(path);
                }
            }
        } catch (Throwable e) {
            Logger.w(e);
        }
        return "";
    }

    public static String loadData(String key) {
        try {
            String path = getCacheFilePath(key);
            if(FileUtils.exists(path)) {
                synchronized (CmsFileCache.class) {
                    return FileUtils.readFile(path);
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return "";
    }

    public static void saveData(String key, String data) {
        // Only the main process writes; calls from any other process return silently and leave the
        // file unchanged.
        if (ProcessUtils.isMainProcess(CmsCore.Holder.getInstance().getContext())) {
            try {
                synchronized (CmsFileCache.class) {
                    FileUtils.writeFile(getCacheFilePath(key), data);
                }
            } catch (Throwable t) {
                Logger.w(t);
            }
        }
    }

    private static String getCacheFilePath(String key) {
        return getCacheDir(key) + File.separator + key + ".cms";
    }

    // cache dir = base + "/" + toDirName(key)
    public static String getCacheDir(String key) {
        String cacheDir = getBaseDir() + File.separator + StringUtils.toDirName(key);
        FileUtils.ensureDir(cacheDir);
        return cacheDir;
    }

    // base = <files dir>/.062d39fef2df6582/<"0" or "1" by server type>
    public static String getBaseDir() {
        String baseDir = CmsCore.Holder.getInstance().getContext().getFilesDir().
                getAbsolutePath() + File.separator + ".062d39fef2df6582" + File.separator + getEnvDirName();
        FileUtils.ensureDir(baseDir);
        return baseDir;
    }

    private static String getEnvDirName() {
        // Any server type other than 0 maps to directory "1". Changing serverType at runtime
        // points every later path lookup at a different cache tree.
        return CmsConfigManager.getInstance().serverType == 0 ? "0" : "1";
    }

    public static void deleteData(String cacheKey) {
        // Removes the whole key directory, not just its .cms file. Unlike the load and save
        // methods, this has no try/catch, so failures reach the caller.
        String path = getBaseDir() + File.separator + StringUtils.toDirName(cacheKey);
        if(FileUtils.exists(path)) {
            synchronized (CmsFileCache.class) {
                FileUtils.delete(path);
            }
        }
    }
}

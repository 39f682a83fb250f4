/*
 * Finds, verifies and loads the native libunet.so for the engine. load takes the library info and
 * loader config, builds an ordered list of candidate directories, and loads from the first one
 * whose copy passes the optional size and build-ID checks. If no directory qualifies or loading
 * fails, the library is extracted from the base or split APKs into a per-version folder under the
 * app data dir and loaded from there. As a last step, the platform's System.loadLibrary is tried.
 * After a successful load from that folder, the folders of other versions are deleted.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.uc.base.net.unet.Engine.LibraryLoader;
import com.uc.base.net.unet.Engine.LibraryLoaderConfig;
import com.uc.base.net.unet.LibraryInfo;
import com.uc.base.net.unet.UnetLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DefaultLibraryLoader implements LibraryLoader {
    /**
     * Set in load to "/unetnative/<version>/" and appended to the app data dir, both as a search
     * path and as the extraction target, so the two always point at the same folder.
     */
    private String nativeDirSuffix;
    private LibraryInfo libraryInfo;
    /**
     * Both checks start off and are copied from the config in load. Only findLibraryDir reads
     * them, so they must be set before it runs; the extraction path checks the build ID whatever
     * checkBuildId says.
     */
    private boolean checkSize = false;
    private boolean checkBuildId = false;
    /**
     * Ordered candidate directories. Config paths are added first, so they take precedence over
     * the defaults that findLibraryDir appends.
     */
    private ArrayList<String> searchPaths = new ArrayList<String>();
    
    @Override
    public final void load(LibraryInfo libInfo, LibraryLoaderConfig config) {
        // Must be stored first: applyApkSize, findLibraryDir, deleteOldVersions and the unzip path
        // all read it.
        this.libraryInfo = libInfo;
        
        // Add search paths
        for (String path : config.searchPaths) {
            addSearchDir(path);
        }
        
        this.checkBuildId = config.checkBuildId;
        this.checkSize = config.checkSoSize;
        
        // Apply APK size
        applyApkSize(config.resetSoSize);
        
        // Setup native dir suffix
        String version = libInfo.getVersion();
        // Must be built before findLibraryDir and unzipAndLoadLibrary, which both append it to the
        // data dir. For version V the folder becomes dataDir/unetnative/V/.
        this.nativeDirSuffix = "/unetnative/" + version + "/";
        
        // Find library directory
        String libDir = findLibraryDir();
        
        try {
            // An empty result is turned into an exception so that the not-found case shares the
            // catch below with a failed System.load.
            if (TextUtils.isEmpty(libDir)) {
                UnetLog.debug("new_unet", "unet lib path not found, try unzip");
                throw new RuntimeException("lib path not found, try unzip");
            }
            
            loadLibraryFile(libDir, "libunet.so");
            
            // Old versions are pruned only after a load from a dir whose path contains
            // /unetnative/, not when the library came from the APK's lib dir or a system path.
            if (libDir.contains("/unetnative/")) {
                deleteOldVersions();
            }
        } catch (Throwable t) {
            UnetLog.error("new_unet", "loadNormalLib failed1, try unzip apk and load so");
            
            if (!unzipAndLoadLibrary()) {
                UnetLog.debug("new_unet", "loadNormalLib failed2, try load by System.loadLibrary: %s", 
                    libInfo.getSoPath());
                System.loadLibrary(libInfo.getSoPath());
            }
        }
    }
    
    /**
     * Keeps only paths that are existing directories at the time of the call; null and missing
     * paths are dropped without a log.
     */
    private void addSearchDir(String path) {
        if (path != null) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                searchPaths.add(path);
            }
        }
    }
    
    /**
     * Zero or negative leaves the current expected size as it is, so a -1 (unknown) size keeps the
     * size check off.
     */
    private void applyApkSize(long size) {
        if (size > 0) {
            libraryInfo.setSoSize(size);
        }
    }
    
    /**
     * Removes every entry under dataDir/unetnative/ except the one named after the current
     * version; with version V it keeps unetnative/V and deletes all the others. Each deletion
     * failure is only printed and the loop goes on.
     */
    private void deleteOldVersions() {
        Context context = ContextHolder.sContext;
        String moduleDir = context.getApplicationInfo().dataDir + "/unetnative/";
        File dir = new File(moduleDir);
        
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().equals(libraryInfo.getVersion())) {
                    try {
                        UnetUtils.deleteFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Returns the absolute path of the first candidate dir holding an acceptable libunet.so, or
     * null if none does. Defaults are appended after the config paths in this order: the versioned
     * extraction dir, dataDir/lib/, the package's native library dir, two fixed system app dirs,
     * then each java.library.path entry.
     */
    private String findLibraryDir() {
        Context context = ContextHolder.sContext;
        
        // Add default search paths
        String[] defaultPaths = new String[] { nativeDirSuffix, "/lib/" };
        for (String suffix : defaultPaths) {
            searchPaths.add(context.getApplicationInfo().dataDir + suffix);
        }
        
        // Add native library dir
        try {
            PackageManager manager = context.getPackageManager();
            // A lookup failure only skips this candidate; the remaining paths are still added and
            // tried.
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 1024);
            searchPaths.add(info.nativeLibraryDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Add system paths
        searchPaths.add("/system/app/UCBrowser/lib/arm/");
        searchPaths.add("/system/preload-app/UCBrowser/lib/arm/");
        
        // Add paths from java.library.path
        String javaLibPath = System.getProperty("java.library.path");
        if (javaLibPath != null) {
            StringTokenizer tokenizer = new StringTokenizer(javaLibPath, ":");
            while (tokenizer.hasMoreTokens()) {
                String path = tokenizer.nextToken();
                searchPaths.add(path + "/");
            }
        }
        
        // Log search paths
        for (Iterator<String> iterator = searchPaths.iterator(); iterator.hasNext();) {
            UnetLog.debug("new_unet", "search path: %s", iterator.next());
        }
        
        // Find valid library path
        String chosenPath = null;
        // Directories that are missing, or that hold no libunet.so, are skipped.
        for (String path : searchPaths) {
            File dir = new File(path);
            if (!dir.exists() || !dir.isDirectory()) {
                continue;
            }
            
            File lib = new File(dir.getAbsolutePath() + File.separator + "libunet.so");
            boolean valid = false;
            if (lib.exists()) {
                long expectedSize = libraryInfo.getSoSize();
                
                // Check size
                boolean sizeOk = true;
                // The size check runs only when it is enabled and an expected size is known (not
                // -1). Example: an expected size of 1000000 against a 999000-byte file is a
                // mismatch, so this dir is passed over.
                if (checkSize && expectedSize != -1 && lib.length() != expectedSize) {
                    sizeOk = false;
                }
                
                if (!sizeOk) {
                    UnetLog.debug("new_unet", 
                        "isLibraryValid false, size not match expect:" + expectedSize + 
                        " actual:" + lib.length());
                } else {
                    // Check build ID if needed
                    if (checkBuildId) {
                        // The build-ID result replaces the size result and is reached only after
                        // the size check passed, so with both checks on, both must pass.
                        sizeOk = BuildIdChecker.matchesBuildId(lib, libraryInfo.getBuildId());
                        UnetLog.debug("new_unet", 
                            "isLibraryValid check build id:" + libraryInfo.getBuildId() + 
                            " isValid:" + sizeOk);
                    }
                    UnetLog.debug("new_unet", "isLibraryValid check success");
                }
                
                valid = sizeOk;
            }
            
            if (valid) {
                chosenPath = dir.getAbsolutePath();
                break;
            }
        }
        
        UnetLog.debug("new_unet", "choose lib path: %s", chosenPath);
        return chosenPath;
    }
    
    /**
     * Joins dir and name, adding a separator only if libDir lacks a trailing one. An empty dir or
     * a missing file returns without loading or throwing. A System.load failure is rethrown with
     * the file size and the expected size.
     */
    private void loadLibraryFile(String libDir, String libName) {
        File libFile = null;
        String fullPath = null;
        
        if (!TextUtils.isEmpty(libDir)) {
            if (libDir.endsWith(File.separator)) {
                fullPath = libDir + libName;
            } else {
                fullPath = libDir + File.separator + libName;
            }
            libFile = new File(fullPath);
        }
        
        if (libFile != null && libFile.exists()) {
            UnetLog.debug("new_unet", "use System.load : %s", fullPath);
            
            try {
                System.load(fullPath);
                UnetLog.debug("new_unet", "System.load success");
            } catch (Throwable t) {
                throw new RuntimeException(
                    "load unet failed from:" + fullPath + 
                    " load so size:" + libFile.length() + 
                    " apk so size:" + libraryInfo.getSoSize(), t);
            }
        }
    }
    
    /**
     * Extracts one APK entry to targetPath and returns true only if the written file passes the
     * build-ID check. It returns false for an empty APK path, a missing APK, a missing entry or
     * any Throwable.
     */
    private boolean unzipLibraryFromApk(String apkPath, String entryName, String targetPath) {
        boolean success = false;
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel channel = null;
        FileLock lock = null;
        
        try {
            UnetLog.debug("new_unet", "unzipFromApkOnce: %s, entry: %s, dest: %s", 
                apkPath, entryName, targetPath);
            
            if (TextUtils.isEmpty(apkPath)) {
                return false;
            }
            
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                UnetLog.debug("new_unet", "unzipFromApkOnce apk not exists: %s", apkPath);
                return false;
            }
            
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                try {
                    targetFile.delete();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            
            zipFile = new ZipFile(apkFile);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                UnetLog.debug("new_unet", "entry not found for %s", apkPath);
                return false;
            }
            
            File parentDir = targetFile.getParentFile();
            // Creates the versioned extraction dir on first use.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            
            inputStream = zipFile.getInputStream(entry);
            outputStream = new FileOutputStream(targetFile);
            channel = outputStream.getChannel();
            // An exclusive lock on the output file is held during the copy and the build-ID check,
            // so other processes locking the same file wait. It is released in finally before the
            // streams are closed.
            lock = channel.lock();
            
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            outputStream.flush();
            
            // Flushed first so the checker reads the complete file.
            success = BuildIdChecker.matchesBuildId(targetFile, libraryInfo.getBuildId());
            UnetLog.debug("new_unet", "unzip finished, checkBuildId success: %b", success);
            
        } catch (Throwable t) {
            UnetLog.error("new_unet", "uzip fialed, apkPath: %s", apkPath);
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            UnetUtils.safeClose(inputStream);
            UnetUtils.safeClose(outputStream);
            UnetUtils.safeClose(channel);
            
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return success;
    }
    
    /**
     * Runs up to three rounds. In each round the base APK and then each split APK (API 21+) are
     * tried in order until one gives a verified copy, which is then loaded. A load error clears
     * success and starts the next round. Example: the base APK lacks the entry, the first split
     * extracts but the load throws; this repeats until round three returns false.
     */
    private boolean unzipAndLoadLibrary() {
        UnetLog.debug("new_unet", "unzipLibraryFromApkAndLoadLib");
        
        Context context = ContextHolder.sContext;
        ApplicationInfo appInfo = context.getApplicationInfo();
        
        String abi = libraryInfo.getAbi();
        // Follows the APK layout lib/<abi>/ using the ABI from the library info, for example
        // lib/arm64-v8a/libunet.so.
        String entryName = "lib/" + abi + "/libunet.so";
        // targetPath equals libDir plus libunet.so, so loadLibraryFile loads exactly the file just
        // extracted.
        String targetPath = appInfo.dataDir + nativeDirSuffix + "libunet.so";
        String libDir = appInfo.dataDir + nativeDirSuffix;
        
        List<String> apkPaths = new ArrayList<String>();
        apkPaths.add(appInfo.sourceDir);
        
        if (Build.VERSION.SDK_INT >= 21 && appInfo.splitSourceDirs != null) {
            apkPaths.addAll(Arrays.asList(appInfo.splitSourceDirs));
        }
        
        int maxRetries = 3;
        int retry = 0;
        boolean success = false;
        
        while (retry < maxRetries && !success) {
            ++retry;
            
            for (String apkPath : apkPaths) {
                success = unzipLibraryFromApk(apkPath, entryName, targetPath);
                if (success) {
                    break;
                }
            }
            
            if (success) {
                try {
                    UnetLog.debug("new_unet", "unzip success, load now dir: %s", libDir);
                    loadLibraryFile(libDir, "libunet.so");
                } catch (Throwable t) {
                    success = false;
                    UnetLog.error("new_unet", "unzipLibraryFromApkAndLoadLib failed: %s", libDir);
                    t.printStackTrace();
                }
            }
        }
        
        return success;
    }
}

/*
 * Describes the native library for the running device: its ABI, the build ID listed for that ABI,
 * an expected size that starts unknown, and the load name and version that the loader uses.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.NativeLibraryConfig;
import com.uc.base.net.unet.LibraryInfo;
import com.uc.base.net.unet.UnetLog;

public final class UnetLibraryInfo extends LibraryInfo {
    /**
     * -1 means unknown, which keeps the loader's size check off until setSoSize stores a positive
     * size.
     */
    private long apkSize = -1L;
    private String cpuArch;
    private String mBuildId;
    
    public UnetLibraryInfo() {
        Context context = ContextHolder.sContext;
        
        // Get CPU architecture
        String primaryCpuAbi = null;
        // On API 21+, the package's primaryCpuAbi field is read through UnetUtils.getFieldValue;
        // if that yields nothing, Build.CPU_ABI is used.
        if (Build.VERSION.SDK_INT >= 21) {
            primaryCpuAbi = (String) UnetUtils.getFieldValue(context.getApplicationInfo(), "primaryCpuAbi");
        }
        
        if (TextUtils.isEmpty(primaryCpuAbi)) {
            primaryCpuAbi = Build.CPU_ABI;
        }
        
        this.cpuArch = primaryCpuAbi;
        
        // Library key, only logged
        String libName;
        if ("arm64-v8a".equalsIgnoreCase(cpuArch) || 
            "x86_64".equalsIgnoreCase(cpuArch) || 
            "x86".equalsIgnoreCase(cpuArch)) {
            // Example: arm64-v8a gives unet_arm64-v8a, while armeabi-v7a or a null ABI falls
            // through to plain unet.
            libName = "unet_" + cpuArch.toLowerCase();
        } else {
            libName = "unet";
        }
        
        // Get build ID
        int index = -1;
        // supportedAbis and libraryChecksums are parallel arrays: the build ID is taken at the
        // index of the exact, case-sensitive ABI match, and with no match mBuildId stays null.
        for (int i = 0; i < NativeLibraryConfig.supportedAbis.length; i++) {
            if (NativeLibraryConfig.supportedAbis[i].equals(cpuArch)) {
                index = i;
                break;
            }
        }
        
        if (index >= 0) {
            this.mBuildId = NativeLibraryConfig.libraryChecksums[index];
        }
        
        UnetLog.debug("new_unet", "UnetLibraryInfo current cpuArch: %s libKey: %s buildId: %s", 
            cpuArch, libName, mBuildId);
    }
    
    @Override
    public String getSoPath() {
        // A bare name for System.loadLibrary, which maps it to libunet.so.
        return "unet";
    }
    
    @Override
    public String getVersion() {
        return "6.0.4.1";
    }
    
    @Override
    public long getSoSize() {
        return this.apkSize;
    }
    
    @Override
    public void setSoSize(long size) {
        this.apkSize = size;
    }
    
    @Override
    public String getBuildId() {
        return this.mBuildId;
    }
    
    @Override
    public String getAbi() {
        return this.cpuArch;
    }
}

/*
 * Reports the CPU core count, clamped to at least one.
 */
package com.uc.util.base.device;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static int getCpuCoreCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}

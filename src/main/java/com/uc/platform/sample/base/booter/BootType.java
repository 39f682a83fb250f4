/*
 * Four boot kinds; isColdBoot is true for the two cold variants only.
 */
package com.uc.platform.sample.base.booter;

/**
 * 启动类型：冷/热启动，从桌面或第三方唤起
 */
public enum BootType {
    COLD_NORMAL,
    COLD_THIRD,
    WARM_NORMAL,
    WARM_THIRD;

    public boolean isColdBoot() {
        return this == COLD_NORMAL || this == COLD_THIRD;
    }
}

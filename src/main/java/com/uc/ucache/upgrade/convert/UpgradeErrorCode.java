package com.uc.ucache.upgrade.convert;

/**
 * Error codes of the upgrade server's answer.
 */
public enum UpgradeErrorCode {
    UPGRADE_SUCCESS(0);

    private final int errorCode;

    UpgradeErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

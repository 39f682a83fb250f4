package com.uc.ucache.upgrade.model;

/**
 * Outcome of an upgrade request: the server's error code (UpgradeErrorCode), -1 when no answer came.
 */
public final class UpgradeResult {
    public int errCode;
    public String errMsg;

    public UpgradeResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}

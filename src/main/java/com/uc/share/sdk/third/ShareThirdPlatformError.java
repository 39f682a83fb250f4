/*
 * Immutable code-and-message pair describing why a share failed; toString renders it as a
 * JSON-like string.
 */
package com.uc.share.sdk.third;

/**
 * Why a platform share failed, as the platform reported it.
 */
public final class ShareThirdPlatformError {
    private final String errorCode;
    private final String errorMessage;

    public ShareThirdPlatformError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public final String toString() {
        // Values are inserted as they are; a null field prints as the text null inside quotes, as
        // in {"errorCode":"cancel", "errorMessage":"share canceled"}.
        return "{\"errorCode\":\"" + this.errorCode + "\", \"errorMessage\":\"" + this.errorMessage + "\"}";
    }
}

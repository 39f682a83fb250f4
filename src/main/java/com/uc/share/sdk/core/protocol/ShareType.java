package com.uc.share.sdk.core.protocol;

/**
 * Kind of content shared, named as in ShareContent.contentType.
 */
public enum ShareType {
    TEXT("shareText"),
    IMAGE("shareImage"),
    WEB_PAGE("shareWebPage");

    private final String shareType;

    ShareType(String shareType) {
        this.shareType = shareType;
    }

    public final String getShareType() {
        return this.shareType;
    }

    /**
     * An unknown or missing content type is shared as text.
     */
    public static ShareType fromContentType(String contentType) {
        for (ShareType type : values()) {
            if (type.shareType.equals(contentType)) {
                return type;
            }
        }
        return TEXT;
    }
}

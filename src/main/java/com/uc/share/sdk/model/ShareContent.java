/*
 * Immutable carrier of what a share sends: text, title, links, file path, image and thumbnail
 * bytes and the target scene. It is filled through the mutable Builder and frozen by build(), and
 * the byte arrays are stored as given, not copied.
 */
package com.uc.share.sdk.model;

import com.uc.share.sdk.base.TargetScene;

public final class ShareContent {
  public final String content;
  public final String contentType;
  public final String filePath;
  public final byte[] imageData;
  public final String pageUrl;
  public final TargetScene scene;
  public final String shareUrl;
  public final byte[] thumbData;
  public final String title;

  private ShareContent(Builder builder) {
    this.content = builder.content;
    this.contentType = builder.contentType;
    this.title = builder.title;
    this.filePath = builder.filePath;
    this.shareUrl = builder.shareUrl;
    this.pageUrl = builder.pageUrl;
    this.scene = builder.scene;
    this.imageData = builder.imageData;
    this.thumbData = builder.thumbData;
  }

  ShareContent(Builder builder, byte b) {
    this(builder);
  }

  /**
   * Renders a JSON-like string for logging; the two byte arrays are left out and values are not
   * escaped.
   */
  public final String toString() {
    return "{\"ShareContent\":{\"content\":\"" + this.content + "\", \"contentType\":\"" + this.contentType + "\", \"title\":\"" + this.title + "\", \"filePath\":\"" + this.filePath + "\", \"shareUrl\":\"" + this.shareUrl + "\", \"pageUrl\":\"" + this.pageUrl + "\", \"scene\":\"" + this.scene + "\"}}";
  }

  public static final class Builder {
    public String shareUrl;
    public TargetScene scene;
    public String content;
    public String contentType;
    /**
     * filePath and pageUrl are package-private, so only code in this package can set them.
     */
    String filePath;
    public byte[] imageData;
    String pageUrl;
    public byte[] thumbData;
    public String title;

    public final ShareContent build() {
      return new ShareContent(this, (byte) 0);
    }
  }
}

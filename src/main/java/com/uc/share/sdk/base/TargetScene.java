/*
 * Lists the share destinations, each carrying a fixed int scene code, 0 or 1.
 */
package com.uc.share.sdk.base;

public enum TargetScene {
  WECHAT_FRIEND(0),
  WECHAT_TIMELINE(1);
  
  private final int scene;

  private TargetScene(int scene) {
    this.scene = scene;
  }

  public final int getScene() {
    return this.scene;
  }
}

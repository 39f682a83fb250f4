package com.uc.ucache.bundle;

/**
 * 用来单独监听这次网络请求bundle是否成功
 */
public interface BundleReceiveListener {

  /**
   * Bundle回调.
   *
   * @param bundle bundle
   */
  void onUCacheBundleReceived(BundleInfo bundle);
}

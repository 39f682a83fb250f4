package com.uc.base.jssdk;

/**
 * 业务侧为 JsSdk 提供的支持（JsSdkManager.serviceHub）。
 */
public interface BusinessService {
}

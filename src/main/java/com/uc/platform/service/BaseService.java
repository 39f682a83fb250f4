package com.uc.platform.service;

/**
 * 应用服务接口的标记
 */
public interface BaseService {
}

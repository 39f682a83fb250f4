package com.uc.nezha.delegate.network;

import com.uc.nezha.delegate.Delegate;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;

/**
 * 代理是本模块定义的接口外加core模块中核心提供的代理接口名字。
 * @see INetworkDelegate 核心的网络接口
 * @see com.uc.nezha.delegate.Delegate 模块定义的代理接口基类
 */
public interface NetworkDelegate extends Delegate,INetworkDelegate {
}

package com.uc.nezha.delegate;

/**
 * 代理接口，
 * 代理接口类派生自此接口
 * @see DelegateRegistry  由DelegateRegistry管理
 */
public interface Delegate {
}

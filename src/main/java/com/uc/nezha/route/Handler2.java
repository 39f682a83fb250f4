package com.uc.nezha.route;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.invoke.Result;

/**
 * 基础处理类接口
 * @see RouteTable
 * @see ListenerRegistry
 * @see com.uc.nezha.invoke.Invoker 功能调用基类.
 */
public interface Handler2 {
	/**
	 * 回调
	 * @param manager           调用所在的容器
	 * @param command 			函数调用命令
	 * @param result 			返回值引用
	 * @param args 				带入参数
	 */
	<T>boolean handle(NezhaWebView manager, String command, Result<T> result, Object... args);
}

/*
 * Base for call dispatchers: a subclass fixes a type number in its constructor, and dispatch
 * forwards it as the id to invoke.
 */
package com.uc.nezha.invoke;

import com.uc.nezha.adapter.NezhaWebView;

/**
 * 调用分发基类
 */
public abstract class Invoker {
	private final int type;
	
	public Invoker(int type) {
		this.type = type;
	}
	
	public Invoker() {
		type = 0;
	}
	/**
	 * 分发一次调用
	 */
	public final<T> boolean dispatch(NezhaWebView adapter, String command, Result<T> result, Object... args) {
		return invoke(adapter, type, command, result, args);
	}

	public abstract<T> boolean invoke(NezhaWebView adapter, int id, String command, Result<T> result, Object... args);
}

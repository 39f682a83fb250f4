package com.uc.nezha.invoke;

/**
 * 调用返回参数
 * @param <T> 泛型类型
 * @see Invoker
 */
public final class Result<T> {
	public boolean valid = false;
	public T t;
	/**
	 * 设置返回值
	 */
	public final void setValue(T newValue) {
		this.valid = true;
		this.t = newValue;
	}
}

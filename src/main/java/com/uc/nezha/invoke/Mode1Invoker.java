package com.uc.nezha.invoke;

/**
 * 功能分类 1
 * 
 * @see Invoker Invoker说明
 */
public abstract class Mode1Invoker extends Invoker {
	/**
	 * Fixes the type to 1, which dispatch hands to invoke as id.
	 */
	public Mode1Invoker() {
		super(1);
	}
}

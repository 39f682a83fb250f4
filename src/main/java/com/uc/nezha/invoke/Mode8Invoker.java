package com.uc.nezha.invoke;

/**
 * 功能分类 8
 * 
 * @see Invoker Invoker说明
 */
public abstract class Mode8Invoker extends Invoker {
	/**
	 * Fixes the type to 8, which dispatch hands to invoke as id.
	 */
	public Mode8Invoker() {
		super(8);
	}
}

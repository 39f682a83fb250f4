/*
 * Dispatcher base whose dispatch calls pass id 16 to invoke.
 */
package com.uc.nezha.invoke;

/**
 * 功能分类 16
 */
public abstract class Mode16Invoker extends Invoker {

	public Mode16Invoker() {
		super(16);
	}

}

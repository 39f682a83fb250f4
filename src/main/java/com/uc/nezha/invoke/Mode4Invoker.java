/*
 * Dispatcher base whose dispatch calls pass id 4 to invoke.
 */
package com.uc.nezha.invoke;

/**
 * 功能分类 4
 */
public abstract class Mode4Invoker extends Invoker {
	public Mode4Invoker() {
		super(4);
	}
}

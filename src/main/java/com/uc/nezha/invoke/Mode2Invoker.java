/*
 * Dispatcher base whose dispatch calls pass id 2 to invoke.
 */
package com.uc.nezha.invoke;

/**
 * 功能分类 2
 */
public abstract class Mode2Invoker extends Invoker {
	public Mode2Invoker() {
		super(2);
	}
}

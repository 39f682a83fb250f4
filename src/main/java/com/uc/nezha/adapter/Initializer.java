/*
 * Declares one no-argument, no-result init step for implementations.
 */
package com.uc.nezha.adapter;

/**
 * 核心就绪时执行一次的初始化步骤
 */
public interface Initializer {
    void init();
}

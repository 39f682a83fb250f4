package com.uc.platform.sample.base.ut.viewtracker.pageview;

/**
 * 一次页面浏览: 页面名与 spm 的 a、b 段
 */
public final class PageViewEvent {
    public String pageName;
    public String spmA;
    public String spmB;
}

package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's per-page performance record (not served).
 */
public class WXPerformance {
    public String pageName;
    public String bizType = "weex";
    /** Bundle size in KB. */
    public double JSTemplateSize;
    /** Milliseconds from render to the page being shown. */
    public long interactionTime;
}

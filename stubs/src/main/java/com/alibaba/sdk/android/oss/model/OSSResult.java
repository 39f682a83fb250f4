package com.alibaba.sdk.android.oss.model;

/**
 * Stand-in for the OSS SDK's result base, the same type as {@link q}.
 */
public class OSSResult extends q {
}

package com.alibaba.sdk.android.oss.model;

/**
 * Stand-in for the OSS SDK's result base under its shrunk name (OSSRequestCallback's bound).
 */
public class q {
}

package com.taobao.weex.adapter;

/**
 * Stand-in for the Weex SDK's statistics listener (not served): the exception callback.
 */
public interface IWXStatisticsListener {
    void onException(String instanceId, String errCode, String msg);
}

package com.uc.sdk.cms.listener;

/**
 * AB 实验变化回调
 */
public interface ABTestDataListener {
    /**
     * @param testIdCombination 当前用户处于的策略id组合
     * @param dataIdCombination 当前用户处于的物料id组合
     */
    void onABTestDataChanged(String testIdCombination, String dataIdCombination);

    /** 用户不再处于任何实验 */
    void onABTestStop();
}

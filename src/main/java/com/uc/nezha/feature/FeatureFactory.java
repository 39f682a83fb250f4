package com.uc.nezha.feature;

/**
 * Creates a feature through its no-arg constructor.
 */
final class FeatureFactory {
    static FeatureBase create(Class<? extends FeatureBase> clz) throws Exception {
        return clz.newInstance();
    }
}

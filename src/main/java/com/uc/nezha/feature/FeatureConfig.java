/*
 * Mutable list of feature classes that FeatureRegistry creates and starts in list order.
 */
package com.uc.nezha.feature;

import java.util.ArrayList;
import java.util.List;

public final class FeatureConfig {
    public List<Class<? extends FeatureBase>> features = new ArrayList<>();
}

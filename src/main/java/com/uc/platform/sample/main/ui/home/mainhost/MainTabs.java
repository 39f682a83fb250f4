/*
 * Holds the ordered fragment list that a MainContainerFragment shows as pages; it starts as an
 * empty list that callers may replace.
 */
package com.uc.platform.sample.main.ui.home.mainhost;

import com.uc.platform.framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Partner {@link MainContainerFragment}
 **/
public final class MainTabs {

    public List<BaseFragment> fragments;

    public MainTabs() {
        fragments = new ArrayList<>();
    }
}

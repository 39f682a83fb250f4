/*
 * Maps the splash layout to its binding class for Android data binding. getDataBinder turns the
 * resource layout id into a local index through INTERNAL_LAYOUT_ID_LOOKUP and checks the root
 * view's tag. It builds ActivitySplashBindingImpl only for the tag "layout/activity_splash_0".
 * getLayoutId and convertBrIdToString do reverse lookups in the LayoutIds and BrIds tables, and
 * collectDependencies adds the base adapters mapper.
 */
package com.uc.platform.splash;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.uc.platform.splash.databinding.ActivitySplashBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SplashDataBinderMapper extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYSPLASH = 1;
    /**
     * SparseIntArray.get returns 0 for a missing key, so any layout other than activity_splash
     * maps to 0 and is treated as unknown.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // A known layout with an unexpected tag throws IllegalArgumentException; only unknown
            // layouts fall through to null.
            if (localizedLayoutId == LAYOUT_ACTIVITYSPLASH) {
                if ("layout/activity_splash_0".equals(tag)) {
                    return new ActivitySplashBindingImpl(component, view);
                }

                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
            }
        }

        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // For a known layout this checks only the first view's tag and then returns null, so the
        // array form never builds a binding.
        if (!(view == null || view.length == 0) && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            Object tag = view[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // Both a null tag and an unknown tag give 0, while "layout/activity_splash_0" gives
        // R.layout.activity_splash.
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = SplashDataBinderMapper.LayoutIds.sKeys.get(tag);
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    @Override
    public final String convertBrIdToString(int layoutId) {
        // Ids missing from BrIds give null; 0 gives "_all" and 4 gives "viewModel".
        return SplashDataBinderMapper.BrIds.sKeys.get(layoutId);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new DataBinderMapperImpl());
        return dependencies;
    }

    static final class LayoutIds {
        static final HashMap<String, Integer> sKeys;

        static {
            sKeys = new HashMap<>(1);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
        }
    }

    static final class BrIds {
        static final SparseArray<String> sKeys = new SparseArray<>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(BindingIds.viewModel, "viewModel");
        }
    }
}

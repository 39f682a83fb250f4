/*
 * Base fragment whose view is a single ViewPager showing child fragments supplied by subclasses
 * through getFragment, getCount and getTitle. The pager and its FragmentStatePagerAdapter are
 * built on the first onCreateView and reused when the view is recreated. Each page fragment
 * receives this fragment's environment before the child fragment manager shows it.
 */
package com.uc.platform.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 对ViewPager的封装，便于在Fragment内快速使用ViewPager
 *
 */
public abstract class BaseViewPagerFragment extends BaseFragment {
    protected ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewPager == null) {
            viewPager = new ViewPager(inflater.getContext());
            // The state pager adapter adds pages into the container by its id, so the pager needs
            // a unique one.
            viewPager.setId(View.generateViewId());
            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int i) {
                    BaseFragment fragment = getFragment(i);
                    // Runs each time the adapter builds a page instance, so every new instance
                    // gets this fragment's environment.
                    fragment.setEnvironment(getEnvironment());
                    return fragment;
                }

                @Override
                public int getCount() {
                    return BaseViewPagerFragment.this.getCount();
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Every position gets the same title.
                    return BaseViewPagerFragment.this.getTitle();
                }
            });
        } else {
            // A reused pager can still be attached to the previous view hierarchy, and a View may
            // have only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) viewPager.getParent();
            if (parent != null) {
                parent.removeView(viewPager);
            }
        }

        return viewPager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A clickable root consumes touches on empty areas, so they do not fall through to views
        // underneath.
        view.setClickable(true);
    }

    /**
     * 获取所包含的Fragment
     *
     * @param position 所要获取的Fragment所在位置
     * @return 返回该位置对应的Fragment
     */
    public abstract BaseFragment getFragment(int position);

    /**
     * 获取ViewPager所包含的Fragment的数量
     *
     * @return 包含的Fragment的数量
     */
    public abstract int getCount();

    /**
     * 获取ViewPager的标题
     *
     * @return ViewPager的标题
     */
    public abstract CharSequence getTitle();
}

/*
 * A view pager fragment whose pages come from a MainTabs supplied after creation. Until setTabs is
 * called, getCount returns 0 and getFragment returns null. setTabs registers a page change
 * listener that forwards each selected index to pageSelectedListener, stores the tabs, and tells
 * the pager adapter to reload. selectPage lets outside code move the pager.
 */
package com.uc.platform.sample.main.ui.home.mainhost;

import androidx.viewpager.widget.ViewPager;

import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.base.BaseViewPagerFragment;

/**
 * Hosts the home tabs of {@link MainTabs} in a view pager
 **/
public class MainContainerFragment extends BaseViewPagerFragment {

    private MainTabs tabs;

    /**
     * Optional; it is checked for null on each selection, so pages can change before it is set.
     */
    public OnPageSelectedListener pageSelectedListener;

    public final void setTabs(MainTabs tabs) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int currentPageIndex, float offsetPercent, int offsetPixel) {

            }

            @Override
            public void onPageSelected(int currentPageIndex) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(currentPageIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.tabs = tabs;
        viewPager.getAdapter().notifyDataSetChanged();
    }
    @Override
    public final BaseFragment getFragment(int index) {
        if (tabs == null) {
            return null;
        }

        // The index must be from 0 to getCount() minus 1, otherwise List.get throws.
        return tabs.fragments.get(index);
    }

    @Override
    public final int getCount() {
        if (tabs == null) {
            return 0;
        }

        return tabs.fragments.size();
    }

    @Override
    public final CharSequence getTitle() {
        if (tabs == null) {
            return null;
        }

        return "abc";
    }

    public final void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}

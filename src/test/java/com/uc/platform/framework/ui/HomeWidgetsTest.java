/*
 * Two Robolectric UI tests. The first pushes a BaseViewPagerFragment with three plain tab
 * fragments into a BaseActivity. It checks that the pager's root view is a clickable ViewPager,
 * that the adapter count is right, that tabs are attached and receive the environment, and that
 * the chosen tab resumes. The second builds a BottomNavigationView, adds items after attaching it,
 * and checks click dispatch, the class-wide selected index, and label visibility and colour. The
 * main looper is idled after pushing the pager and after changing page, so queued fragment work
 * runs before views are inspected.
 */
package com.uc.platform.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.base.BaseViewPagerFragment;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationItem;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseViewPagerFragment's tabs and BottomNavigationView selection.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {
    public static class TabFragment extends BaseFragment {
    }

    public static class TabsFragment extends BaseViewPagerFragment {
        /**
         * getFragment and getCount both read this list, so it must be filled before the pager is
         * pushed.
         */
        final List<BaseFragment> tabs = new ArrayList<>();

        @Override
        public BaseFragment getFragment(int position) {
            return tabs.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getTitle() {
            return "tabs";
        }
    }

    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void pagerShowsItsTabsWithItsEnvironment() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        TabsFragment pager = new TabsFragment();
        for (int i = 0; i < 3; i++) {
            pager.tabs.add(new TabFragment());
        }
        FrameworkFacade env = new FrameworkFacade();
        // The environment given to the pager is expected to reach its tabs; the identity check
        // below verifies this for tab 1.
        pager.setEnvironment(env);
        host.get().pushFragment(pager, 0);
        shadowOf(Looper.getMainLooper()).idle();

        View root = pager.getView();
        assertTrue(root.isClickable());
        androidx.viewpager.widget.ViewPager viewPager = (androidx.viewpager.widget.ViewPager) root;
        assertEquals(3, viewPager.getAdapter().getCount());
        // Page 0 is the first page shown, so its fragment is already added.
        assertTrue(pager.tabs.get(0).isAdded());
        assertSame(env, pager.tabs.get(1).getEnvironment());
        // Jumps without a smooth scroll. After the idle, the fragment at page 2 must be resumed.
        viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.tabs.get(2).isResumed());
        // Takes the host through the rest of its lifecycle, so the pager and its tabs are torn
        // down.
        host.pause().stop().destroy();
    }

    @Test
    public void bottomNavigationSelectsTheClickedItem() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        BottomNavigationView view = new BottomNavigationView(activity);
        // Labels are hidden and the background is not coloured, so only the selected item shows
        // its label, in the active colour set below.
        view.showLabels = false;
        view.coloredBackground = false;
        view.setItemActiveColorWithoutColoredBackground(0xFF112233);
        activity.setContentView(view);
        // Items arrive after the view is attached; the next measure lays them out.
        for (String title : new String[]{"a", "b", "c"}) {
            view.items.add(new BottomNavigationItem(title, 0xFF000000, 0));
        }
        List<Integer> clicks = new ArrayList<>();
        // The listener receives the item's position, so a click on the third child records 2.
        view.setOnBottomNavigationItemClickListener(clicks::add);
        // Both specs are 0, which is MeasureSpec UNSPECIFIED with size 0; this pass builds one
        // child view per item.
        view.measure(0, 0);
        assertEquals(3, view.getChildCount());

        view.getChildAt(2).performClick();
        assertEquals("[2]", clicks.toString());
        // selectedIndex is read on the class, so it is static and shared by every
        // BottomNavigationView in the process.
        assertEquals(2, BottomNavigationView.selectedIndex);
        // In each item view the child at index 1 is the label TextView.
        TextView active = (TextView) ((ViewGroup) view.getChildAt(2)).getChildAt(1);
        TextView inactive = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        assertEquals(0xFF112233, active.getCurrentTextColor());
        assertEquals(View.VISIBLE, active.getVisibility());
        assertEquals(View.GONE, inactive.getVisibility());

        // Selecting by code moves the visible label from item 2 back to item 0.
        view.selectItem(0);
        assertEquals(0, BottomNavigationView.selectedIndex);
        assertEquals(View.VISIBLE, inactive.getVisibility());
    }
}

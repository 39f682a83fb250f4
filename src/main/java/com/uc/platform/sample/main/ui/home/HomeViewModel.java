/*
 * Builds the four home tabs once per view model. Fragments and bottom navigation items are added
 * in the same order, so index i of fragments pairs with item i of navItems. Item i takes its
 * label, the color at tabColors[i] and the icon at iconResIds[i]. The third fragment is not
 * constructed directly but obtained by routing to a path through ARouter.
 */
package com.uc.platform.sample.main.ui.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belnotec.ddlearn.R;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationItem;
import com.uc.platform.sample.feeds.ui.FeedsFragment;
import com.uc.platform.sample.main.ui.settings.SettingsFragment;
import com.uc.platform.sample.main.ui.usercenter.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the home tab fragments and their bottom navigation items
 **/
public class HomeViewModel extends AndroidViewModel {

    List<BaseFragment> fragments;

    // the positions of `navItems` match those of `fragments`
    List<BottomNavigationItem> navItems;

    /**
     * Indexed in step with tabColors and the fragment order; for example, index 1 is the icon of
     * the second tab.
     */
    private int[] iconResIds = {R.drawable.ic_dashboard_black_24dp, R.drawable.ic_home_black_24dp, R.drawable.icon_flutter,
            R.drawable.ic_settings};

    private int[] tabColors;

    public HomeViewModel(@NonNull Application application) {
        super(application);

        fragments = new ArrayList<>();
        navItems = new ArrayList<>();
        // The application context is the context available to an AndroidViewModel, and it is used
        // for the color lookups.
        tabColors = new int[] {
                ContextCompat.getColor(getApplication(), R.color.firstColor),
                ContextCompat.getColor(getApplication(), R.color.secondColor),
                ContextCompat.getColor(getApplication(), R.color.thirdColor),
                ContextCompat.getColor(getApplication(), R.color.fourthColor),
        };

        fragments.add(new SettingsFragment());
        fragments.add(new FeedsFragment());
        ARouter.getInstance();
        // navigation returns an Object, so this cast needs the route target to be a BaseFragment,
        // or a ClassCastException is thrown from the constructor.
        fragments.add((BaseFragment) ARouter.getInstance().build("/main/home/tab/3").navigation());
        fragments.add(new UserCenterFragment());

        BottomNavigationItem item1 = new BottomNavigationItem("功能", tabColors[0], iconResIds[0]);

        BottomNavigationItem item2 = new BottomNavigationItem("频道", tabColors[1], iconResIds[1]);

        BottomNavigationItem item3 = new BottomNavigationItem("Flutter", tabColors[2], iconResIds[2]);

        BottomNavigationItem item4 = new BottomNavigationItem("我的", tabColors[3], iconResIds[3]);

        navItems.add(item1);
        navItems.add(item2);
        navItems.add(item3);
        navItems.add(item4);
    }
}

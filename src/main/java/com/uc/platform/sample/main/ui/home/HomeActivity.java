/*
 * Sets up the home screen: it binds the layout, takes the tab fragments and navigation items from
 * HomeViewModel, and links the bottom navigation bar with the MainContainerFragment pager in both
 * directions. Fragments go into a MainTabs handed to the pager fragment, and items are appended to
 * the navigation view. A tap on an item selects that pager page, and a page change selects the
 * matching item and stores the index in the static selectedIndex of BottomNavigationView.
 * Positions line up only because the view model adds fragments and items in the same order.
 */
package com.uc.platform.sample.main.ui.home;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.belnotec.ddlearn.R;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationItem;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;
import com.uc.platform.sample.databinding.ActivityHomeBinding;
import com.uc.platform.sample.main.ui.BaseHomeActivity;
import com.uc.platform.sample.main.ui.home.mainhost.MainContainerFragment;
import com.uc.platform.sample.main.ui.home.mainhost.MainTabs;

import java.util.List;

/**
 * The `App` HOME page, hosting the tab fragments and the bottom navigation bar
 **/
public class HomeActivity extends BaseHomeActivity {

    private HomeViewModel viewModel;

    private ActivityHomeBinding binding;

    private MainTabs mainTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        mainTabs = new MainTabs();

        binding.navigationView.showLabels = true;
        binding.navigationView.coloredBackground = false;

        binding.navigationView.setTextActiveSize(getResources().getDimension(R.dimen.text_active));
        binding.navigationView.setTextInactiveSize(getResources().getDimension(R.dimen.text_inactive));
        binding.navigationView.setItemActiveColorWithoutColoredBackground(ContextCompat.getColor(this, R.color.firstColor));

        MutableLiveData<List<BaseFragment>> fragmentsData = new MutableLiveData<>();
        fragmentsData.setValue(viewModel.fragments);
        // The LiveData already holds a value, so this observer runs once the activity is at least
        // started, not synchronously inside onCreate.
        fragmentsData.observe(this, fragments -> {
            mainTabs.fragments = fragments;
            // Requires a MainContainerFragment to be in the layout under pager_container; the cast
            // and the setTabs call depend on it.
            MainContainerFragment fragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container);
            fragment.setTabs(mainTabs);
        });

        MutableLiveData<List<BottomNavigationItem>> navItemsData = new MutableLiveData<>();
        navItemsData.setValue(viewModel.navItems);
        navItemsData.observe(this, list -> {
            for (BottomNavigationItem item : list) {
                binding.navigationView.items.add(item);
            }
        });

        binding.navigationView.setOnBottomNavigationItemClickListener(position -> {
            ((MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container)).selectPage(position);
        });
        MainContainerFragment fragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container);
        fragment.pageSelectedListener = position -> {
            binding.navigationView.selectItem(position);
            BottomNavigationView.selectedIndex = position;
        };
    }
}

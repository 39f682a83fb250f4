/*
 * Maps a layout resource id and its inflated root view to the binding class for that layout, for
 * eight of the app's layouts, and lists the module mappers to consult as well. Lookups by tag,
 * multi-root layouts and BR names other than id 0 are not served here; those calls give 0 or null.
 */
package androidx.databinding;

import android.view.View;

import com.belnotec.ddlearn.R;
import com.uc.platform.sample.databinding.ActivityHomeBinding;
import com.uc.platform.sample.databinding.ActivitySecurityGuardBinding;
import com.uc.platform.sample.databinding.FragmentHomeBinding;
import com.uc.platform.sample.databinding.FragmentSettingBinding;
import com.uc.platform.sample.databinding.FragmentUserCenterBinding;
import com.uc.platform.sample.databinding.ItemCaseBinding;
import com.uc.platform.sample.databinding.ItemHomeBinding;
import com.uc.platform.sample.databinding.UserGuideBinding;
import com.uc.platform.account.AccountDataBinderMapper;
import com.uc.platform.splash.SplashDataBinderMapper;
import com.uc.platform.webcontainer.WebContainerBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's binder mapper (generated in a data-binding build), which DataBindingUtil loads by name:
 * the app's own layouts, then the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Ids are compared one by one, and the first match builds a new binding over the given
        // view, so each call yields a fresh object.
        if (layoutId == R.layout.activity_home) {
            return new ActivityHomeBinding(component, view);
        } else if (layoutId == R.layout.fragment_setting) {
            return new FragmentSettingBinding(component, view);
        } else if (layoutId == R.layout.item_case) {
            return new ItemCaseBinding(component, view);
        } else if (layoutId == R.layout.fragment_home) {
            return new FragmentHomeBinding(component, view);
        } else if (layoutId == R.layout.item_home) {
            return new ItemHomeBinding(component, view);
        } else if (layoutId == R.layout.activity_security_guard) {
            return new ActivitySecurityGuardBinding(component, view);
        } else if (layoutId == R.layout.fragment_user_guide) {
            return new UserGuideBinding(component, view);
        } else if (layoutId == R.layout.user_center_fragment && "layout/user_center_fragment_0".equals(view.getTag())) {
            return new FragmentUserCenterBinding(component, view);
        }
        // Null for every other id or a mismatched tag.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is built anew on each call, in this order: base adapters first, then the web
        // container, account and splash mappers.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>();
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new WebContainerBinderMapper());
        result.add(new AccountDataBinderMapper());
        result.add(new SplashDataBinderMapper());
        return result;
    }
}

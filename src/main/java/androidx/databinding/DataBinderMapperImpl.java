package androidx.databinding;

import android.view.View;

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
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>();
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new WebContainerBinderMapper());
        result.add(new AccountDataBinderMapper());
        result.add(new SplashDataBinderMapper());
        return result;
    }
}

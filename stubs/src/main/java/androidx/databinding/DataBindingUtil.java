// Stand-in for androidx.databinding.DataBindingUtil (data-binding runtime, not served): inflates a
// layout and asks the app's mapper (androidx.databinding.DataBinderMapperImpl, generated code of
// the app, loaded by name) and the mappers it depends on for the layout's binding. Without an app
// mapper no layout has a binding.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBindingUtil {
    private static DataBinderMapper sMapper;

    private static synchronized DataBinderMapper getMapper() {
        if (sMapper == null) {
            try {
                sMapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                sMapper = new DataBinderMapperImpl();
            }
        }
        return sMapper;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        return (T) find(getMapper(), root, layoutId, new HashSet<Class<?>>());
    }

    /**
     * Asks the mapper, then the mappers it depends on, each mapper class once.
     */
    private static ViewDataBinding find(DataBinderMapper mapper, View root, int layoutId, Set<Class<?>> asked) {
        if (!asked.add(mapper.getClass())) {
            return null;
        }
        ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        for (int i = 0; binding == null && i < dependencies.size(); i++) {
            binding = find(dependencies.get(i), root, layoutId, asked);
        }
        return binding;
    }
}

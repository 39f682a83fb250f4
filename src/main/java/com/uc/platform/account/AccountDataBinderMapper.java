/*
 * Maps this module's data-binding layout ids and tags to binding classes, so the data binding
 * library can inflate fragment_login into LoginFragmentBindingImpl. Only one layout is known here;
 * for any other id the single-view lookup returns null, which lets the library try the mappers
 * from collectDependencies. getLayoutId and convertBrIdToString are reverse lookups over the
 * nested LayoutKeys and BrKeys tables.
 */
package com.uc.platform.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.uc.platform.account.databinding.LoginFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AccountDataBinderMapper extends DataBinderMapper {
    /**
     * Translates a resource layout id into a small local index. SparseIntArray.get yields 0 for
     * ids that are not present, which is why index 0 is never used.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, 1);
    }

    @Override
    public final ViewDataBinding getDataBinder(
            DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    {
                        // The root view must carry the tag "layout/fragment_login_0" written for
                        // this layout; a view with any other tag is rejected rather than bound
                        // with the wrong class.
                        if ("layout/fragment_login_0".equals(tag)) {
                            return new LoginFragmentBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException(
                                "The tag for fragment_login is invalid. Received: " + tag);
                    }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(
            DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every input; the tag check only makes a known layout whose first view
        // has no tag throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Unknown tags map to 0, the same value returned for a null tag.
        Integer tmpVal = LayoutKeys.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 to 3.
        String tmpVal = BrKeys.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Layouts outside this module are handed to the base adapters mapper.
        result.add(new DataBinderMapperImpl());
        return result;
    }

    static final class BrKeys {
        static final SparseArray<String> sKeys = new SparseArray<String>(5);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "clickHandler");
            sKeys.put(2, "send_sms_success");
            sKeys.put(3, "sendSmsSuccess");
        }
    }

    static final class LayoutKeys {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
        }
    }
}

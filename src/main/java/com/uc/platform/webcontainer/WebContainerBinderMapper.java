/*
 * Data binding mapper for this module's single bound layout. It turns a layout resource id into a
 * binding object, maps the layout's tag string back to a resource id, and converts binding ids to
 * names. Layout ids go through INTERNAL_LAYOUT_ID_LOOKUP to a local constant, and an unknown id
 * looks up as 0, which yields null. collectDependencies adds the base adapters mapper so that its
 * ids resolve as well.
 */
package com.uc.platform.webcontainer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.uc.platform.webcontainer.databinding.WebContainerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WebContainerBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTCOMMONWEBCONTAINER = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_webcontainer, LAYOUT_FRAGMENTCOMMONWEBCONTAINER);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A lookup result of 0 means the layout is not mapped here, so null is returned.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The root view's tag names the layout variant. A null tag throws RuntimeException, and any
      // tag other than the one expected throws IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCOMMONWEBCONTAINER: {
          if ("layout/fragment_common_webcontainer_0".equals(tag)) {
            return new WebContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_webcontainer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null in every path that does not throw. Only a null tag on the first view of a
    // mapped layout throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // Both a null tag and an unknown tag give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutKeys.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Id 0 maps to "_all". Any other id gives null from the SparseArray.
    String tmpVal = BrKeys.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  static final class LayoutKeys {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_common_webcontainer_0", R.layout.fragment_common_webcontainer);
    }
  }

  static final class BrKeys {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }


}

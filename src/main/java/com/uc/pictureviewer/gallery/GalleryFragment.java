/*
 * Reads the launch arguments once in onCreate into a list of URLs and a start index. onCreateView
 * then builds a black ViewPager whose adapter creates one ImageView per URL when that page is
 * needed and removes it when the page is dropped. Both methods share urls and index, so onCreate
 * must run before the view is built.
 */
package com.uc.pictureviewer.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.uc.platform.framework.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集页: 参数 json_string 为 {"urls": [图片地址...], "index": 首先显示的序号}, 左右滑动逐张查看
 */
public class GalleryFragment extends BaseFragment {
    final List<String> urls = new ArrayList<>();
    int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        JSONObject json;
        try {
            // A missing bundle or key falls back to "{}", and malformed JSON is caught below, so
            // bad arguments give an empty gallery instead of an exception.
            json = new JSONObject(args == null ? "{}" : args.getString("json_string", "{}"));
        } catch (Exception e) {
            json = new JSONObject();
        }
        JSONArray array = json.optJSONArray("urls");
        // The array != null test in the loop condition covers a missing or non-array "urls" value
        // and leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        // A missing index opens the first picture.
        index = json.optInt("index", 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The picture loads asynchronously. The view is added and returned at once and
                // filled in when the load completes.
                Glide.with(image).load(urls.get(position)).into(image);
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
        // This call comes after setAdapter because the pager needs the page count. ViewPager
        // clamps the index to that count, so index 7 with 3 URLs shows the last page.
        pager.setCurrentItem(index);
        return pager;
    }
}

/*
 * Abstract ViewPager adapter for the user guide. The page count comes from the WelcomePage list,
 * and the subclass's createPageView builds each page view, which is then cached by position.
 * instantiateItem adds the view to the container at full size and returns the view itself as the
 * page key, so isViewFromObject compares by identity. destroyItem only detaches the view, and the
 * cache keeps it for when that position comes back. The owner sets the package-visible
 * completeListener so page views can report the end of the guide.
 */
package com.uc.platform.sample.base.userguide;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class GuidePagerAdapter<T extends View> extends PagerAdapter {

    private List<WelcomePage> pages;
    /**
     * Entries are only ever added, so each position's view is created at most once per adapter.
     */
    private SparseArray<T> pageViews;
    private Context mContext;
    OnGuideCompleteListener completeListener;

    protected final Context getContext() {
        return mContext;
    }

    public GuidePagerAdapter(Context context, List<WelcomePage> pages) {
        this.mContext = context;
        this.pages = pages;
        pageViews = new SparseArray<>();
    }

    public interface OnGuideCompleteListener {

        void onGuideComplete();
    }

    /**
     * 创建页面View
     *
     * @param position 页面位置
     * @return 返回一个继承 View 或 ViewGroup的泛型对象，将被用作GuideViewPager的子View
     */
    protected abstract T createPageView(int position);

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WelcomePage page = pages.get(position);
        // A null list entry returns null without creating or adding a view.
        if (page == null) {
            return null;
        }
        T pageView = pageViews.get(position);
        if (pageView == null) {
            pageView = createPageView(position);
            pageViews.put(position, pageView);
        }
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        return pageView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cached view stays in pageViews, so the next instantiateItem for this position
        // re-adds the same instance.
        View pageView = pageViews.get(position);
        if (pageView != null) {
            container.removeView(pageView);
        }
    }
}

/*
 * Horizontal bar that builds one equal-width tab per entry in items, each an icon above a title,
 * and restyles every tab whenever the selection changes. Tabs are rebuilt in onMeasure when the
 * child count no longer matches items, so adding or removing items takes effect on the next
 * layout. The selected index is static, so it is shared by every instance in the process and
 * outlives recreation. Tapping a tab selects it first and then notifies the listener.
 */
package com.uc.platform.framework.ui.widget.navigation.bottom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏: 每个BottomNavigationItem一个图标+标题, 点击或selectItem切换选中项
 */
public class BottomNavigationView extends LinearLayout {

    /**
     * 当前选中项, 界面重建后沿用
     */
    public static int selectedIndex;

    /**
     * When false, only the active tab shows its title; inactive titles are GONE.
     */
    public boolean showLabels;
    /**
     * true: 选中项的颜色作为整个导航栏的背景; false: 选中项的图标和文字使用activeColor
     */
    public boolean coloredBackground = true;
    /**
     * 可在attach之后添加, 项数变化时在onMeasure中重新生成子View
     */
    public final List<BottomNavigationItem> items = new ArrayList<>();

    /**
     * selectItem applies both text sizes as pixels, not sp.
     */
    private float textActiveSize = 14;
    private float textInactiveSize = 12;
    private int activeColor = Color.BLACK;
    private static final int INACTIVE_COLOR = Color.GRAY;
    private OnBottomNavigationItemClickListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextActiveSize(float size) {
        textActiveSize = size;
    }

    public void setTextInactiveSize(float size) {
        textInactiveSize = size;
    }

    public void setItemActiveColorWithoutColoredBackground(int color) {
        activeColor = color;
    }

    public void setOnBottomNavigationItemClickListener(OnBottomNavigationItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a change in count triggers a rebuild; replacing an item while keeping the same
        // count leaves the old views in place.
        if (getChildCount() != items.size()) {
            render();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(items.get(i).icon);
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(items.get(i).title);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                    if (listener != null) {
                        listener.onNavigationItemClick(position);
                    }
                }
            });
            // Zero width with weight 1 splits the bar evenly; e.g. four items each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // A stored index past the new list falls back to the first tab, e.g. index 4 with three
        // items selects 0; with no items, selectItem(0) returns without change.
        selectItem(selectedIndex < items.size() ? selectedIndex : 0);
    }

    public void selectItem(int position) {
        // An out-of-range position is ignored, and the previous selection stays.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Stored before the child check, so a selection made before the first render is applied
        // when render runs.
        selectedIndex = position;
        if (getChildCount() != items.size()) {
            return;
        }
        // With a colored background the selected item's color fills the bar and every icon and
        // title is white; otherwise the active tab uses activeColor and the rest gray.
        if (coloredBackground) {
            setBackgroundColor(items.get(position).color);
        }
        for (int i = 0; i < getChildCount(); i++) {
            boolean active = i == position;
            LinearLayout tab = (LinearLayout) getChildAt(i);
            int color = coloredBackground ? Color.WHITE : (active ? activeColor : INACTIVE_COLOR);
            ((ImageView) tab.getChildAt(0)).setColorFilter(color);
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(color);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, active ? textActiveSize : textInactiveSize);
            title.setVisibility(showLabels || active ? VISIBLE : GONE);
            tab.setSelected(active);
        }
    }

    public interface OnBottomNavigationItemClickListener {
        void onNavigationItemClick(int position);
    }
}

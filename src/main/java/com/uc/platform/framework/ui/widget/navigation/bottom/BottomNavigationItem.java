/*
 * Immutable data for one bottom navigation tab; BottomNavigationView reads these package-private
 * fields to build and color the tab.
 */
package com.uc.platform.framework.ui.widget.navigation.bottom;

import androidx.annotation.DrawableRes;

/**
 * 底部导航栏的一项: 标题, 颜色(选中时的背景色或文字色), 图标
 */
public class BottomNavigationItem {
    final String title;
    final int color;
    @DrawableRes
    final int icon;

    public BottomNavigationItem(String title, int color, @DrawableRes int icon) {
        this.title = title;
        this.color = color;
        this.icon = icon;
    }
}

package com.uc.weex.component.nav;

import com.uc.weex.page.WeexPage;

/**
 * The navigation target of one page.
 */
public class Navigator {
    public final WeexPage page;

    public Navigator(WeexPage page) {
        this.page = page;
    }
}

/*
 * Data for one guide page, holding only a background drawable id.
 */
package com.uc.platform.sample.base.userguide;

import com.belnotec.ddlearn.R;

public final class WelcomePage {

  private int backgroundRes = R.drawable.welcome_page_bg;
}

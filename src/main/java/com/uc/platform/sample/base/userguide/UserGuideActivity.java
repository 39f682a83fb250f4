/*
 * Full-screen user-guide screen routed at /main/userguide. onCreate builds a GuideViewPager with
 * one WelcomePage whose inflated layout holds a login button. The button reports to the adapter's
 * completeListener, which is the presenter. The presenter ends the flow by calling close(), which
 * finishes the activity. Back presses are ignored, so the button is the only exit shown here.
 */
package com.uc.platform.sample.base.userguide;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belnotec.ddlearn.R;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.sample.databinding.UserGuideBinding;
import com.ucweb.common.util.ui.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/userguide")
public class UserGuideActivity extends BaseActivity<UserGuidePresenter> implements UserGuideContract.View {

  private GuideViewPager viewPager;

  private List<WelcomePage> guidePages;
  private GuidePagerAdapter adapter;
  private UserGuideBinding binding;

  @Override
  public void setPresenter(BasePresenter presenter) {
    // Throws ClassCastException for any presenter that is not a UserGuidePresenter.
    UserGuidePresenter guidePresenter = (UserGuidePresenter) presenter;
    UserGuideLog.log("UserGuideActivity", "setPresenter");
    super.setPresenter(guidePresenter);
  }

  @Override
  public final void close() {
    finish();
  }

  /**
   * Left empty so the back key cannot skip the guide.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    UserGuideLog.log("UserGuideActivity", "onCreate start");
    // Zero animation resources turn off the enter transition.
    overridePendingTransition(0, 0);
    super.onCreate(savedInstanceState);

    ActivityUtils.prepareWindow(this);
    binding = DataBindingUtil.setContentView(this, R.layout.fragment_user_guide);

    FrameLayout container = binding.guideContainer;
    // setEnableScrollBack is not called, so rightward swipes are consumed.
    viewPager = new GuideViewPager(getContext());
    guidePages = new ArrayList<>();
    guidePages.add(new WelcomePage());

    adapter = new GuidePagerAdapter(getContext(), guidePages) {
      @Override
      protected final FrameLayout createPageView(int position) {
        // The layout's root must be a FrameLayout, or the cast below throws.
        View view = View.inflate(getContext(), R.layout.item_user_guide, null);

        view.findViewById(R.id.btn_welcome_login).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // If getPresenter() returned null when the listener was set, this stays null and the
            // click does nothing.
            if (completeListener != null) {
              UserGuideLog.log("BaseUserGuideAdapter", "onUserGuideComplete");
              completeListener.onGuideComplete();
            }
          }
        });
        return (FrameLayout) view;
      }
    };
    // The cast holds because UserGuidePresenter implements UserGuidePresenterContract, which
    // extends OnGuideCompleteListener.
    adapter.completeListener = (GuidePagerAdapter.OnGuideCompleteListener) getPresenter();
    viewPager.setAdapter(adapter);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    container.addView(viewPager, params);
  }
}

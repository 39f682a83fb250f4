/*
 * Remembers at detach whether the animation was running. When mAutoPlay is true, it calls
 * playAnimation on reattach; an animation that was stopped at detach stays stopped.
 */
package com.uc.platform.weex.component.lottie;

import android.content.Context;

public final class AutoPlayLottieView extends LottieAnimationViewEx {
    // set by LottieComponent
    boolean mAutoPlay;

    /**
     * True if we should resume when reattached to window.
     */
    private boolean resumeOnAttach;

    public AutoPlayLottieView(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay && resumeOnAttach) {
            playAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resumeOnAttach = isAnimating();
    }
}

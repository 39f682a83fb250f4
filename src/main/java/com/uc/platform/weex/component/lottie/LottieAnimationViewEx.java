/*
 * Extends LottieAnimationView so that a failing setComposition is printed and passed to
 * ExceptionReporter instead of being thrown to the caller. It also stores a
 * VisibilityChangeListener and a bitmap map alongside the view.
 */
package com.uc.platform.weex.component.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ucweb.common.util.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public class LottieAnimationViewEx extends LottieAnimationView {

    private final Map<String, Bitmap> mBitmaps = new HashMap<>();
    private VisibilityChangeListener visibilityListener;

    public LottieAnimationViewEx(Context context) {
        super(context);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides without calling super, so LottieAnimationView's own visibility handling does not
     * run for this view.
     */
    @Override
	public void onVisibilityChanged(@NonNull View changedView, int visibility){
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        // Catches Throwable, so errors as well as exceptions from a bad composition stop here and
        // never reach CompositionListener.
        try {
            super.setComposition(composition);
        } catch (Throwable e) {
            e.printStackTrace();
            ExceptionReporter.report("", e);
        }
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        this.visibilityListener = listener;
    }
}

/*
 * Declares no methods; LottieAnimationViewEx keeps an instance through its setter.
 */
package com.uc.platform.weex.component.lottie;

public interface VisibilityChangeListener {


}

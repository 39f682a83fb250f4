/*
 * Applies a finished Lottie composition to the component's AutoPlayLottieView. It sets the
 * composition, speed, an image delegate when a folder is given, repeat mode and filter color, then
 * starts playback if autoPlay is true. Instances are registered on the task returned by
 * LottieCompositionFactory.fromJsonString, and all settings are fixed when the instance is built.
 */
package com.uc.platform.weex.component.lottie;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.uc.platform.weex.component.lottie.widget.BitmapImageLoader;

final class CompositionListener implements LottieListener {
	final LottieComponent component;
	final float speed;
	final String imageFolder;
	final boolean loop;
	final String filterColor;
	final boolean autoPlay;

	CompositionListener(LottieComponent component, float speed, String imageFolder, boolean loop, String filterColor, boolean autoPlay) {
		this.component = component;
		this.speed = speed;
		this.imageFolder = imageFolder;
		this.loop = loop;
		this.filterColor = filterColor;
		this.autoPlay = autoPlay;
	}

	@Override
	public void onResult(Object compositionx) {
		// The result is cast without a check, so it must be a LottieComposition.
		LottieComposition composition = (LottieComposition) compositionx;
		((AutoPlayLottieView) component.getHostView()).setComposition(composition);
		((AutoPlayLottieView) component.getHostView()).setSpeed(speed);
		// The folder is null for inline JSON and single .json files, so those animations get no
		// image delegate.
		if (imageFolder != null) {
			BitmapImageLoader imageLoader = new BitmapImageLoader((LottieAnimationView) component.getHostView(), imageFolder);
			((AutoPlayLottieView) component.getHostView()).setImageAssetDelegate(imageLoader);
		}
		LottieAnimationView hostView = (AutoPlayLottieView) component.getHostView();
		// -1 repeats forever, 0 plays once
		hostView.setRepeatCount(loop ? -1 : 0);
		component.setFilterColor(filterColor);

		// Playback starts only after every setting above is applied, so it begins with the chosen
		// speed and repeat count.
		if (autoPlay) {
			((AutoPlayLottieView) component.getHostView()).playAnimation();
		}
	}
}

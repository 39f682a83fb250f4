/*
 * Fires a "fail" event carrying the message under "error"; LottieComponent posts it to the UI
 * thread from its weexfile loading path.
 */
package com.uc.platform.weex.component.lottie;

import java.util.HashMap;

final class FailEventRunnable implements Runnable {
	final LottieComponent component;
	final String message;

	FailEventRunnable(LottieComponent component, String message) {
		this.component = component;
		this.message = message;
	}

	@Override
	public void run() {
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("error", message);
		component.fireEvent("fail", dataMap);
	}
}

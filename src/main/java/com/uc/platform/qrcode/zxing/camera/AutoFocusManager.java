/*
 * Keeps the camera refocusing in a loop while its focus mode is auto or macro. start triggers a
 * focus; the camera's callback marks it finished and schedules start again on the main looper
 * after AUTO_FOCUS_INTERVAL_MS, and a failed autoFocus call is retried after the same delay. The
 * constructor starts the loop at once, and stop ends it permanently by setting a flag, removing
 * the pending retry and cancelling any focus in progress. The methods are synchronized so the
 * callback, the retry and stop all see one state.
 */
package com.uc.platform.qrcode.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * 自动对焦：在 auto/macro 模式下每次对焦结束约 2 秒后再次对焦，直到 stop。
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable focusAgain = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };
    private boolean stopped;
    private boolean focusing;

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        // Any other focus mode leaves the loop off, and start and stop then make no autofocus
        // calls.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        start();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        autoFocusAgainLater();
    }

    private synchronized void autoFocusAgainLater() {
        if (!stopped) {
            // Removing first keeps at most one retry pending.
            handler.removeCallbacks(focusAgain);
            handler.postDelayed(focusAgain, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    /** Focuses now unless stopped or already focusing. */
    synchronized void start() {
        if (useAutoFocus && !stopped && !focusing) {
            try {
                camera.autoFocus(this);
                // Set only after autoFocus returns, so a throw leaves focusing false and a retry
                // is scheduled instead.
                focusing = true;
            } catch (RuntimeException re) {
                autoFocusAgainLater();
            }
        }
    }

    synchronized void stop() {
        // Nothing clears this flag, so a stopped instance never focuses again.
        stopped = true;
        handler.removeCallbacks(focusAgain);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
            }
        }
    }
}

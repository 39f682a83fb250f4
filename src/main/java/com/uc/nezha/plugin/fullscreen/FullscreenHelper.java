/*
 * Keeps the state of one custom view shown over an Activity: the view, the callbacks to notify
 * when it is hidden, and the orientation to restore. FullscreenPlugin fills these fields when a
 * custom view is shown. exitFullscreen restores the orientation, then hideCustomView detaches the
 * view and notifies and clears whichever callbacks are set.
 */
package com.uc.nezha.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.uc.webview.browser.interfaces.BrowserClient;
import com.uc.webview.export.WebChromeClient;

public final class FullscreenHelper
{
	public View mCustomView;
	public ViewGroup decorView;
	Activity mActivity;
	WebChromeClient.CustomViewCallback customViewCallback;
	BrowserClient.CustomViewCallbackEx customViewCallbackEx;
	int originalOrientation;


		FullscreenHelper(Context context) {
			originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

			// The context must be an Activity, otherwise this cast throws ClassCastException.
			mActivity = (Activity) context;

			decorView = (ViewGroup) mActivity.getWindow().getDecorView();
		}


		/**
		 * 退出全屏模式。
		 *
		 */
		public final void exitFullscreen() {
			mActivity.setRequestedOrientation(originalOrientation);

			hideCustomView();
		}


		/**
		 * 隐藏自定义View，并进行资源回收。
		 *
		 */
		public final void hideCustomView() {
			// Each part is checked and cleared separately, so calling this twice or with nothing
			// shown is harmless and never notifies a callback twice.
			if (null != mCustomView) {
				ViewGroup parent = (ViewGroup) mCustomView.getParent();
				if (null != parent) {
					parent.removeView(mCustomView);
				}
				mCustomView = null;
			}
			if (null != customViewCallbackEx) {
				customViewCallbackEx.onCustomViewHidden();
				customViewCallbackEx = null;
			}
			if (null != customViewCallback) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
		}
}

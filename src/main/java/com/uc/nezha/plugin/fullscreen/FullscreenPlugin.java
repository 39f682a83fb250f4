/*
 * Plugin that shows a page's custom view over the activity's window. onAttach creates a
 * FullscreenHelper and registers one handler for this web view's show and hide custom view
 * callbacks, listed under the suffixes _4 and _2. Showing saves the requested orientation before
 * the first view, forces sensor landscape and adds the view to the decor view. Hiding restores
 * that orientation and detaches the view.
 */
package com.uc.nezha.plugin.fullscreen;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.invoke.Result;
import com.uc.nezha.route.Handler2;
import com.uc.nezha.route.ListenerRegistry;
import com.uc.nezha.route.RouteTable;
import com.uc.nezha.plugin.Plugin;
import com.uc.webview.browser.interfaces.BrowserClient;
import com.uc.webview.export.WebChromeClient;

public class FullscreenPlugin extends Plugin
{
	public FullscreenHelper helper;


		public FullscreenPlugin() {
			helper = null;
		}


		@Override
		public final void onAttach() {
			// The helper casts the web view's context to Activity, so attaching requires a web
			// view created with an Activity context.
			helper = new FullscreenHelper(webView.getContext());


			ListenerRegistry.Holder.getInstance().register(
					RouteTable.newBuilder()
					.ofAdapters(new NezhaWebView[] {webView})
					.byIndex(4,
						"onShowCustomView_4") // 只针对特定的回调方法。
					.build()
					.byIndex(2,
						"onHideCustomView_2",
						"onShowCustomView_2") // 只针对特定的回调方法。
					.build()
					.owner,
					new Handler2()
					{
						@Override
						public final <T> boolean handle(NezhaWebView webViewEx,
				                                        String method,
				                                        Result<T> result,
				                                        Object... args)
						{
							// An empty or null method name is reported as not handled; every other
							// name, including ones no case matches, returns true.
							if (TextUtils.isEmpty(method)) {
								return false;
							}

							switch (method)
							{
								// process WebChromeClient callback.
								case "onShowCustomView_4": {
									FullscreenHelper fullscreen = helper;
									View view = (View) args[0];
									((Integer) args[1]).intValue();
									BrowserClient.CustomViewCallbackEx callbackEx =
											(BrowserClient.CustomViewCallbackEx) args[2];
									// Ignores a null view or callback, and a repeat of the view
									// already shown, so that the stored callback is not replaced.
									if (view != null && callbackEx != null && view != fullscreen.mCustomView) {
										// The orientation is recorded only when no custom view is
										// up. Switching from one custom view to another therefore
										// still restores the orientation from before the first
										// one.
										if (fullscreen.mCustomView == null) {
											fullscreen.originalOrientation = fullscreen.mActivity.getRequestedOrientation();
										}
										// Removes any previous view and notifies its callbacks
										// before the new one is stored; hideCustomView leaves the
										// orientation alone.
										fullscreen.hideCustomView();
										fullscreen.mActivity.setRequestedOrientation(
												ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
										fullscreen.mCustomView = view;
										// Only this variant paints the view's background black
										// before adding it.
										fullscreen.mCustomView.setBackgroundColor(Color.BLACK);
										fullscreen.customViewCallbackEx = callbackEx;
										fullscreen.decorView.addView(fullscreen.mCustomView,
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT);
									}
									break;
								}

								case "onShowCustomView_2": {
									FullscreenHelper fullscreen = helper;
									View view = (View) args[0];
									WebChromeClient.CustomViewCallback callback =
											(WebChromeClient.CustomViewCallback) args[1];
									if (view != null && callback != null && view != fullscreen.mCustomView) {
										if (fullscreen.mCustomView == null) {
											fullscreen.originalOrientation = fullscreen.mActivity.getRequestedOrientation();
										}
										fullscreen.hideCustomView();
										fullscreen.mActivity.setRequestedOrientation(
												ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
										fullscreen.mCustomView = view;
										fullscreen.customViewCallback = callback;
										fullscreen.decorView.addView(fullscreen.mCustomView,
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT);
									}
									break;
								}

								case "onHideCustomView_2":
									// One hide case serves both show variants, because
									// hideCustomView notifies whichever callback was stored.
									helper.exitFullscreen();
									break;
							}

							return true;
						}
					});
		}


		@Override
		public final void onChanged(String property)
		{}


		@Override
		public final String[] getEventNames()
		{
			return new String[] {};
		}

}

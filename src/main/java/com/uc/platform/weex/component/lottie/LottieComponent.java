/*
 * Backs a Weex Lottie component: initComponentHostView creates an AutoPlayLottieView, JS methods
 * and props drive it, and setSrc picks a loader by the src prefix. Remote http sources go through
 * the shared DownloadTaskPool and a LottieLoadCallback. Weexfile .json or .zip files are read on
 * the WeexExcuterService thread, and any other src is parsed as inline JSON. A successful load
 * builds a composition on the UI thread with a CompositionListener attached, then fires "success".
 */
package com.uc.platform.weex.component.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieCompositionFactory;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.uc.platform.weex.component.lottie.widget.AnimationLoader;
import com.uc.platform.weex.component.lottie.widget.DownloadEntry;
import com.uc.platform.weex.component.lottie.widget.DownloadManager;
import com.uc.platform.weex.component.lottie.widget.DownloadRunnable;
import com.uc.platform.weex.component.lottie.widget.DownloadTask;
import com.uc.platform.weex.component.lottie.widget.DownloadTaskPool;
import com.uc.weex.component.WXComponentUtils;
import com.uc.weex.utils.IoUtils;
import com.uc.weex.utils.WeexExcuterService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieComponent extends WXComponent {
	private String url = null;

	public LottieComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	/**
	 * Each JS method acts only when the host view exists; calls made before initComponentHostView
	 * are ignored.
	 */
	@JSMethod
	public void play() {
		if (getHostView() != null) {
			((AutoPlayLottieView) getHostView()).playAnimation();
		}
	}

	@JSMethod
	public void resume() {
		if (getHostView() != null) {
			((AutoPlayLottieView) getHostView()).resumeAnimation();
		}
	}

	@JSMethod
	public void pause() {
		if (getHostView() != null) {
			((AutoPlayLottieView) getHostView()).pauseAnimation();
		}
	}

	@JSMethod
	public void reset() {
		if (getHostView() != null) {
			// Seeks to the first frame before pausing, so the view rests at the start rather than
			// where it was.
			setProgress(0.0f);
			((AutoPlayLottieView) getHostView()).pauseAnimation();
		}
	}

	@WXComponentProp(name = "progress")
	public void setProgress(final float p) {
		if (getHostView() != null) {
			((AutoPlayLottieView) getHostView()).setProgress(p);
		}
	}

	@WXComponentProp(name = "hardware")
	public void setHardwareAccleration(boolean hardwareAccl) {
		if (getHostView() != null) {
		}
	}

	@WXComponentProp(name = "filterColor")
	public void setFilterColor(String filterColor) {
	}

	@WXComponentProp(name = "src")
	public void setSrc(final String url) {
		// A null or empty src, or one set before the host view exists, loads nothing and fires no
		// event.
		if (getHostView() != null && !TextUtils.isEmpty(url)) {
			if (url.startsWith("data:application/zip;base64")) {
				HashMap<String, Object> dataMap = new HashMap<>();
				dataMap.put("error", "base64 not support");
				fireEvent("fail", dataMap);
				return;
			} else if (url.startsWith("http")) {
				// The callback reads loop, speed, filterColor and autoPlay now, so later attribute
				// changes do not affect this download.
				LottieLoadCallback callback = new LottieLoadCallback(url, this);
				AnimationLoader loader = new AnimationLoader(callback);
				loader.mUrl = url;

				DownloadEntry entry = new DownloadEntry(url);
				DownloadTaskPool taskPool = DownloadManager.taskPool;
				// While a task for the same id is still downloading, a repeat request attaches its
				// loader to that task and returns here.
				DownloadTask task = taskPool.tasks.get(entry.id);
				// If addListener returns false, control falls through and a new task replaces the
				// pool entry at the put below.
				if (task != null && task.entry.status == DownloadEntry.DownloadStatus.downloading && task.addListener(loader)) {
					StringBuilder sb = new StringBuilder();
					sb.append("Task ").append(entry.url).append(" is downloading...");
					return;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("Task ").append(entry.url).append(" begin download...");
				task = new DownloadTask(entry, taskPool.executor, loader);
				// 文件已经存在
				if (task.zipFile != null && task.zipFile.exists()) {
					// A zip already on disk skips the download and is marked completed with zero
					// duration.
					task.entry.status = DownloadEntry.DownloadStatus.completed;
					task.entry.durationMillis = 0;
					task.notifyState(task.entry, 4);
				} else {
					// 或者在下载
					task.entry.status = DownloadEntry.DownloadStatus.downloading;
					task.notifyState(task.entry, 1);
					task.downloader = new DownloadRunnable(task.entry.url, task.tempFile, task);
					task.executor.execute(task.downloader);
				}
				// The task is stored under entry.id after either branch, which is the key the
				// duplicate check above looks up.
				taskPool.tasks.put(entry.id, task);


			} else if (url.startsWith("weexfile")) {
				// The instance rewrites the weexfile URI; its path is then read as a local file on
				// the executor thread, off the UI thread.
				final Uri uri = getInstance().rewriteUri(Uri.parse(url), "others");
				WeexExcuterService.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						if (uri.getPath().endsWith(".json")) {
							loadAnimation(url, IoUtils.loadFile(uri.getPath()), null);
							return;
						}
						if (uri.getPath().endsWith(".zip")) {
							String file = uri.getPath();
							// Strips the extension to name the extraction folder: /data/anim.zip
							// gives /data/anim, with images expected in /data/anim/images.
							String parentPath = file.substring(0, file.lastIndexOf(".zip"));
							// zip已经被解析过
							if (new File(parentPath).exists()) {
								// Every .json file in the folder starts its own load, and each one
								// is applied to the same view.
								for (File subFile : new File(parentPath).listFiles()) {
									if (subFile.getName().endsWith(".json")) {
										String imageFolder = parentPath + File.separator + "images";
										loadAnimation(parentPath, IoUtils.loadFile(subFile.getAbsolutePath()), imageFolder);
									}
								}
								return;
							}
							// With no extracted folder and no zip, this returns without firing any
							// event.
							if (!new File(file).exists()) {
								return;
							}
							// zip未被解析过
							boolean unzip = IoUtils.unZip(file, parentPath, true);
							if (unzip) {
								for (File subFile : new File(parentPath).listFiles()) {
									if (subFile.getName().endsWith(".json")) {
										String imageFolder = parentPath + File.separator + "images";
										loadAnimation(parentPath, IoUtils.loadFile(subFile.getAbsolutePath()), imageFolder);
									}
								}
								return;
							}
							WXSDKManager.getInstance().postOnUiThread(new FailEventRunnable(LottieComponent.this, "file unZip err"), 0);
							return;
						}
						WXSDKManager.getInstance().postOnUiThread(new FailEventRunnable(LottieComponent.this, "file format err"), 0);
					}
				});
			} else {
				loadAnimation(url, url, null);
			}
		}
	}


	/**
	 * Carries AnimationLoader results back to the component, building the composition and firing
	 * events on the UI thread.
	 */
	static final class LottieLoadCallback implements AnimationLoader.AnimationLoadListener {
		/**
		 * Weak, so a pending download does not keep the component alive; once it is collected, the
		 * callbacks do nothing.
		 */
		WeakReference<LottieComponent> hostRef;
		String mUrl;
		/**
		 * Stays "default" unless onImagesDir replaces it before the JSON arrives;
		 * CompositionListener builds a BitmapImageLoader for any non-null value.
		 */
		String imageFolder = "default";
		float mSpeed;
		boolean loop;
		String filterColor;
		boolean mAutoPlay;

		LottieLoadCallback(String url, LottieComponent component) {
			mUrl = url;
			hostRef = new WeakReference<>(component);
			loop = WXComponentUtils.getBooleanAttrs(component, "loop", false);
			mSpeed = WXComponentUtils.getFloatAttrs(component, "speed", 1f);
			filterColor = WXComponentUtils.getStringStyle(component, "filterColor", null);
			mAutoPlay = component.getAttrs().autoPlay();
		}

		@Override
		public void onJsonLoaded(final JSONObject jsonObject) {
			WXSDKManager.getInstance().postOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null == hostRef.get() || null == hostRef.get().getInstance()) {
						return;
					}
					// The composition is built only when a host view exists, yet "success" below
					// is fired either way.
					if (hostRef.get().getHostView() != null) {
						LottieCompositionFactory.fromJsonString(jsonObject.toString(), mUrl)
								.addListener(new CompositionListener(hostRef.get(), mSpeed, imageFolder, loop, filterColor, mAutoPlay));
					}
					HashMap<String, Object> dataMap = new HashMap<>();
					dataMap.put("url", mUrl);
					hostRef.get().fireEvent("success", dataMap);
				}
			}, 0);
		}

		@Override
		public void onImagesDir(String imagesDir) {
			imageFolder = imagesDir;
		}

		@Override
		public void onError(final String message) {
			// Checked again inside the runnable, since the reference can be cleared before it
			// runs.
			if (hostRef.get() == null) {
				return;
			}
			WXSDKManager.getInstance().postOnUiThread(new Runnable() {
				@Override
				public void run() {
					LottieComponent host = hostRef.get();
					if (host == null) {
						return;
					}
					HashMap<String, Object> dataMap = new HashMap<>();
					dataMap.put("error", message);
					dataMap.put("url", mUrl);
					host.fireEvent("fail", dataMap);
				}
			}, 0);
		}
	}

	/**
	 * mUrl holds JSON text and also becomes Lottie's cache key, while url is only checked for
	 * null. Attributes are read on the calling thread, parsing runs on the executor, and the
	 * composition is built on the UI thread.
	 */
	final void loadAnimation(final String url, final String mUrl, final String imageFolder) {
		if (mUrl == null || url == null) {
			return;
		}
		final boolean loop = WXComponentUtils.getBooleanAttrs(this, "loop", false);
		final float speed = WXComponentUtils.getFloatAttrs(this, "speed", 1f);
		final String filterColor = WXComponentUtils.getStringStyle(this, "filterColor", null);
		final boolean autoPlay = getAttrs().autoPlay();
		WeexExcuterService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (getInstance() == null) {
					return;
				}
				final JSONObject jsonObject = parseJson(mUrl);
				if (jsonObject == null) {
					WXSDKManager.getInstance().postOnUiThread(new Runnable() {
						@Override
						public void run() {
							HashMap<String, Object> dataDict = new HashMap<>();
							dataDict.put("error", "Json parse error");
							fireEvent("fail", dataDict);
						}
					}, 0);
					return;
				}
				Runnable onUITask = new Runnable() {
					@Override
					public void run() {
						LottieCompositionFactory.fromJsonString(jsonObject.toString(), mUrl).addListener(new CompositionListener(
								LottieComponent.this, speed, imageFolder, loop, filterColor, autoPlay));

						// Fired right after the listener is registered, without waiting for the
						// composition; unlike the download path, it carries no url.
						fireEvent("success");
					}
				};
				WXSDKManager.getInstance().postOnUiThread(onUITask, 0);
			}
		});
	}

	@Override
	public View initComponentHostView(@NonNull Context context) {
		AutoPlayLottieView view = new AutoPlayLottieView(context);
		// Always true here, so a view detached while playing restarts on reattach regardless of
		// the autoPlay attribute, which CompositionListener uses for the first play.
		view.mAutoPlay = true;
		view.addAnimatorListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Also fired on every repeat, so a looping animation sends animationEnd each
				// cycle; nothing is sent unless the page registered the event.
				if (getEvents().contains("animationEnd")) {
					getInstance().fireEvent(getRef(), "animationEnd");
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (getEvents().contains("animationEnd")) {
					getInstance().fireEvent(getRef(), "animationEnd");
				}
			}

		});
		return view;
	}

	/**
	 * Parses its argument as JSON text, not as a URL, and returns null instead of throwing on
	 * malformed input.
	 */
	private static JSONObject parseJson(String url) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(url);
		} catch (JSONException e) {

		}
		return jsonObject;
	}
}

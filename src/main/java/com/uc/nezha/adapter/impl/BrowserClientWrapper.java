/*
 * Routes every BrowserClient callback by one of two claim rules, reading the shared holder on each
 * call. A void callback passes a null result slot, and a true from browserHandler.dispatch alone
 * ends the call. A value callback passes a fresh Result, and its value is used only when dispatch
 * returns true, valid is set and t is non-null; anything short of all three falls through. On
 * fallback exactly one of browserClient or super runs, chosen by whether browserClient is null.
 * The wrapper keeps no state beyond the holder reference.
 */
package com.uc.nezha.adapter.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.media.interfaces.IVideoView;
import com.uc.media.interfaces.IWaitMediaPlayerConfirmCallback;
import com.uc.media.interfaces.VideoViewParams;
import com.uc.nezha.invoke.Result;
import com.uc.webview.browser.NotificationPermissions;
import com.uc.webview.browser.interfaces.BrowserClient;
import com.uc.webview.browser.interfaces.DateType;
import com.uc.webview.browser.interfaces.PluginDownloadNotifier;
import com.uc.webview.browser.interfaces.ResourceLocation;
import com.uc.webview.browser.interfaces.ResourceType;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.IGenenalSyncResult;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.internal.interfaces.IQuotaUpdater;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final 
class BrowserClientWrapper extends BrowserClient {
	/**
	 * Each BrowserClient callback is offered to browserHandler, then to browserClient, then to the
	 * base class, with keys ending in "_4". Unlike the WebViewClient wrapper, nothing here is
	 * reported to urlHandler and no destroyed check is made.
	 */
	final WebViewClientHolder holder;
	/**
	 * Only the holder reference is kept. Every method reads browserHandler, browserClient and
	 * adapter from it at call time, so assigning them on the holder later changes routing from the
	 * next callback on.
	 */
	BrowserClientWrapper(WebViewClientHolder holder) {
		this.holder = holder;
	}
	@Override
	public void beforePrepareMedia(Bundle arg0, ValueCallback arg1)
	{
		// A true dispatch fully claims a void callback: browserClient and super are skipped. Any
		// ValueCallback argument then reaches only the handler, which must answer it or nobody
		// will.
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			invoked = holder.browserHandler.dispatch(holder.adapter, "beforePrepareMedia_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.beforePrepareMedia(arg0, arg1);
			}
			else
			{
				// super is reached only when the handler did not claim the call and browserClient
				// is null. A set browserClient replaces the base behaviour rather than adding to
				// it.
				super.beforePrepareMedia(arg0, arg1);
			}
		}
	}

	@Override
	public Object createVideoView(int arg0)
	{
		// Result<Object> accepts any value, so a non-null handler answer is returned without any
		// type check. A null answer falls through to browserClient.
		if(holder.browserHandler != null)
		{
			// A new Result is made on each call, so a value left by an earlier dispatch can never
			// be returned here.
			Result<Object> ret = new Result<Object>();
			if(
			    holder.browserHandler.dispatch(holder.adapter, "createVideoView_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.createVideoView(arg0);
		}
		else
		{
			return super.createVideoView(arg0);
		}
	}

	@Override
	public void didChangeThemeColor(int arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Example: if the handler returns true for a colour change, neither browserClient nor
			// super hears of it, so the new colour reaches the handler alone.
			invoked = holder.browserHandler.dispatch(holder.adapter, "didChangeThemeColor_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.didChangeThemeColor(arg0);
			}
			else
			{
				super.didChangeThemeColor(arg0);
			}
		}
	}

	@Override
	public void didOverscroll(int arg0, int arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Both overscroll ints follow the null result slot in signature order. On a false
			// dispatch the same pair goes unchanged to browserClient or super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "didOverscroll_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.didOverscroll(arg0, arg1);
			}
			else
			{
				super.didOverscroll(arg0, arg1);
			}
		}
	}

	@Override
	public void doCheckPluginUpgrade(WebView arg0, String arg1, String arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The WebView and the two strings are handed on untouched. Nothing here checks them
			// for null before dispatch or fallback.
			invoked = holder.browserHandler.dispatch(holder.adapter, "doCheckPluginUpgrade_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.doCheckPluginUpgrade(arg0, arg1, arg2);
			}
			else
			{
				super.doCheckPluginUpgrade(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void doDownloadAndInstallPlugin(WebView arg0, String arg1,
			PluginDownloadNotifier arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A true dispatch leaves arg2, the PluginDownloadNotifier, with the handler alone.
			// browserClient and super never receive it on that path.
			invoked = holder.browserHandler.dispatch(holder.adapter, "doDownloadAndInstallPlugin_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.doDownloadAndInstallPlugin(arg0, arg1, arg2);
			}
			else
			{
				super.doDownloadAndInstallPlugin(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void doUpdateSmartReaderHistory(WebView arg0, String arg1, String arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// With no browserHandler, invoked stays false and the call goes straight to
			// browserClient, or to super when browserClient is also null.
			invoked = holder.browserHandler.dispatch(holder.adapter, "doUpdateSmartReaderHistory_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.doUpdateSmartReaderHistory(arg0, arg1, arg2);
			}
			else
			{
				super.doUpdateSmartReaderHistory(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void doVerifyPlugin(WebView arg0, boolean arg1, String arg2,
			Vector arg3, Vector arg4, String arg5, String arg6, ValueCallback arg7)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// All eight arguments reach the handler in signature order after the null result slot,
			// so the handler must read them by position.
			invoked = holder.browserHandler.dispatch(holder.adapter, "doVerifyPlugin_4", null, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// On fallback the wrapper passes the same eight objects it received, including
				// both Vectors and the callback, not copies, to browserClient or super.
				holder.browserClient.doVerifyPlugin(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
			}
			else
			{
				super.doVerifyPlugin(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
			}
		}
	}

	@Override
	public void enquireInterruptStart(Bundle arg0, ValueCallback arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// When this call is claimed, only the handler receives arg1 and must answer it.
			invoked = holder.browserHandler.dispatch(holder.adapter, "enquireInterruptStart_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// This is reached when dispatch returned false or no handler exists. browserClient
				// then gets both the Bundle and the callback arg1, which the handler may already
				// have been offered.
				holder.browserClient.enquireInterruptStart(arg0, arg1);
			}
			else
			{
				super.enquireInterruptStart(arg0, arg1);
			}
		}
	}

	@Override
	public String getCachedFilePath(String arg0)
	{
		// A handler cannot report "no path" by returning null. Null, an invalid result, or an
		// unclaimed call all fall through to browserClient.
		if(holder.browserHandler != null)
		{
			// Example: a handler that claims, sets valid and puts "/cache/a.mp4" in t makes that
			// path the answer. Leaving t null sends the same lookup on to browserClient.
			Result<String> ret = new Result<String>();
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getCachedFilePath_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.getCachedFilePath(arg0);
		}
		else
		{
			return super.getCachedFilePath(arg0);
		}
	}

	@Override
	public String getClipboardData()
	{
		// Only a valid non-null string from the handler is final. Otherwise browserClient or super
		// supplies the clipboard text.
		if(holder.browserHandler != null)
		{
			Result<String> ret = new Result<String>();
			// Only adapter, key and the Result are passed because this getter has no parameters.
			// The handler can supply the text solely through ret.t.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getClipboardData_4", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.getClipboardData();
		}
		else
		{
			return super.getClipboardData();
		}
	}

	@Override
	public IEmbedView getEmbedView(EmbedViewConfig arg0, IEmbedViewContainer arg1)
	{
		// A null embed view from the handler is not final; browserClient or super is then asked.
		if(holder.browserHandler != null)
		{
			// Both config and container reach the handler. If it claims but leaves valid unset,
			// browserClient still gets the same two objects.
			Result<IEmbedView> ret = new Result<IEmbedView>();
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getEmbedView_4", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.getEmbedView(arg0, arg1);
		}
		else
		{
			return super.getEmbedView(arg0, arg1);
		}
	}

	@Override
	public int getTitlebarHeight()
	{
		if(holder.browserHandler != null)
		{
			// Result<Integer> is unboxed to int on return, so the non-null check prevents a
			// NullPointerException. A valid 0 from the handler is final.
			Result<Integer> ret = new Result<Integer>();
			// Example: a handler that sets valid and t to 48 gets 48 returned. A true dispatch
			// with valid left false returns browserClient's height instead.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getTitlebarHeight_4", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.getTitlebarHeight();
		}
		else
		{
			return super.getTitlebarHeight();
		}
	}

	@Override
	public int getTitlebarVisibleHeight()
	{
		if(holder.browserHandler != null)
		{
			// Visible and full titlebar heights come from separate dispatches, and nothing here
			// checks one against the other.
			Result<Integer> ret = new Result<Integer>();
			// Example: a handler that answers 0 here but nothing for getTitlebarHeight yields a
			// visible height of 0 next to browserClient's full height.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getTitlebarVisibleHeight_4", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.getTitlebarVisibleHeight();
		}
		else
		{
			return super.getTitlebarVisibleHeight();
		}
	}

	@Override
	public IVideoView getVideoView()
	{
		if(holder.browserHandler != null)
		{
			// The two getVideoView overloads use keys "_4_1" and "_4_2", and the handler must
			// answer each key on its own. A handler that knows only one key leaves the other to
			// browserClient.
			Result<IVideoView> ret = new Result<IVideoView>();
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getVideoView_4_1", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// The no-argument overload falls back to browserClient's no-argument getVideoView,
			// never to the VideoViewParams overload.
			return holder.browserClient.getVideoView();
		}
		else
		{
			return super.getVideoView();
		}
	}

	@Override
	public IVideoView getVideoView(VideoViewParams arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<IVideoView> ret = new Result<IVideoView>();
			// VideoViewParams is the only argument the handler gets. On fallback browserClient's
			// getVideoView(VideoViewParams) is called with the same object.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "getVideoView_4_2", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.getVideoView(arg0);
		}
		else
		{
			return super.getVideoView(arg0);
		}
	}

	@Override
	public boolean handleExtProtocolMessage(int arg0, String arg1, String arg2,
			int arg3)
	{
		if(holder.browserHandler != null)
		{
			// Example: valid with Boolean.TRUE returns true at once, and valid with Boolean.FALSE
			// also ends here and returns false. Only t left null, valid unset or an unclaimed
			// dispatch defers to browserClient with the same four values.
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.browserHandler.dispatch(holder.adapter, "handleExtProtocolMessage_4", ret, arg0, arg1, arg2, arg3 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.handleExtProtocolMessage(arg0, arg1, arg2, arg3);
		}
		else
		{
			return super.handleExtProtocolMessage(arg0, arg1, arg2, arg3);
		}
	}

	@Override
	public void handleUCFMessage(String arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Both strings go to the handler in order. If it claims the message, browserClient and
			// super get nothing for it.
			invoked = holder.browserHandler.dispatch(holder.adapter, "handleUCFMessage_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.handleUCFMessage(arg0, arg1);
			}
			else
			{
				super.handleUCFMessage(arg0, arg1);
			}
		}
	}

	@Override
	public boolean isInputEnhanceEnabled()
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// A valid false from the handler is final and does not fall back to browserClient.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "isInputEnhanceEnabled_4", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				// ret.t is unboxed to boolean on return. The null check earlier in the same
				// condition is what keeps that unboxing from throwing.
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.isInputEnhanceEnabled();
		}
		else
		{
			return super.isInputEnhanceEnabled();
		}
	}

	@Override
	public void notifyAdVideoUrl(boolean arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The boolean and the string go to the handler. A claim means browserClient's
			// notifyAdVideoUrl is not called for this string.
			invoked = holder.browserHandler.dispatch(holder.adapter, "notifyAdVideoUrl_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.notifyAdVideoUrl(arg0, arg1);
			}
			else
			{
				super.notifyAdVideoUrl(arg0, arg1);
			}
		}
	}

	@Override
	public int onBeforeURLRequest(String arg0, String arg1)
	{
		if(holder.browserHandler != null)
		{
			// The handler's Integer is unboxed and returned as given, with no range check.
			Result<Integer> ret = new Result<Integer>();
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onBeforeURLRequest_4", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				// Example: if the handler answers a valid Integer -1, -1 is returned to the caller
				// without passing through browserClient.
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.onBeforeURLRequest(arg0, arg1);
		}
		else
		{
			return super.onBeforeURLRequest(arg0, arg1);
		}
	}

	@Override
	public void onCheckCameraSourceAvailability(String arg0, Object arg1,
			ValueCallback arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claiming handler is the only receiver of arg2 and must answer it.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onCheckCameraSourceAvailability_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// When the handler declines, the string, the Object arg1 and the callback reach
				// browserClient exactly as received.
				holder.browserClient.onCheckCameraSourceAvailability(arg0, arg1, arg2);
			}
			else
			{
				super.onCheckCameraSourceAvailability(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onCheckPagePreread(WebView arg0, String arg1, boolean arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed preread check stops here. On fallback the WebView, string and boolean
			// reach browserClient unchanged.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onCheckPagePreread_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onCheckPagePreread(arg0, arg1, arg2);
			}
			else
			{
				super.onCheckPagePreread(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public boolean onCheckSelfPermission(String arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// The sync overload ("_4_1") returns a boolean. The async overload ("_4_2") answers
			// through arg1. The handler sees them as unrelated keys.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onCheckSelfPermission_4_1", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// This fallback calls browserClient's one-argument overload, never the ValueCallback
			// one, even when the handler answers only the async key.
			return holder.browserClient.onCheckSelfPermission(arg0);
		}
		else
		{
			return super.onCheckSelfPermission(arg0);
		}
	}

	@Override
	public void onCheckSelfPermission(String arg0, ValueCallback arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed async check skips browserClient, so the handler itself must call arg1.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onCheckSelfPermission_4_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// Here the two-argument browserClient overload gets the callback, and the sync
				// answer path above plays no part.
				holder.browserClient.onCheckSelfPermission(arg0, arg1);
			}
			else
			{
				super.onCheckSelfPermission(arg0, arg1);
			}
		}
	}

	@Override
	public void onContentSizeChanged(int arg0, int arg1, int arg2, int arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// All four size ints go to the handler in signature order. A claim suppresses both
			// browserClient and the base class for this change.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onContentSizeChanged_4", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onContentSizeChanged(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onContentSizeChanged(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public boolean onCopyToClipboard(String arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Example: for text "abc", a valid Boolean.TRUE from the handler returns true and
			// browserClient never sees "abc". A null answer passes "abc" on.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onCopyToClipboard_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.onCopyToClipboard(arg0);
		}
		else
		{
			return super.onCopyToClipboard(arg0);
		}
	}

	@Override
	public void onCreatePluginInstance(WebView arg0, String arg1, String arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The WebView and both strings reach the handler. If it returns false,
			// browserClient.onCreatePluginInstance gets the same three values.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onCreatePluginInstance_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onCreatePluginInstance(arg0, arg1, arg2);
			}
			else
			{
				super.onCreatePluginInstance(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onEnablePlugin(WebView arg0, String arg1, String arg2,
			ValueCallback arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// When this call is claimed, arg3 is reachable only through the handler.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onEnablePlugin_4", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// When dispatch returns false, arg3 has already been offered to the handler and
				// now also goes to browserClient, so both have held the same callback.
				holder.browserClient.onEnablePlugin(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onEnablePlugin(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public void onEndEditingTextField(String arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Only the text goes to the handler. A claimed end of editing is not passed to
			// browserClient or super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onEndEditingTextField_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onEndEditingTextField(arg0);
			}
			else
			{
				super.onEndEditingTextField(arg0);
			}
		}
	}

	@Override
	public void onEnterVideoFullScreen(boolean arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The caller's choice of overload decides whether the handler sees "_4_1" or "_4_2". A
			// handler watching one key misses calls that arrive through the other.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onEnterVideoFullScreen_4_1", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// This fallback calls browserClient's one-argument overload. A browserClient that
				// overrides only the two-argument form therefore runs its inherited one-argument
				// method here.
				holder.browserClient.onEnterVideoFullScreen(arg0);
			}
			else
			{
				super.onEnterVideoFullScreen(arg0);
			}
		}
	}

	@Override
	public void onEnterVideoFullScreen(boolean arg0, int arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The extra int arg1 sets this overload apart. The handler gets both values under its
			// own key, and the fallback keeps the two-argument call.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onEnterVideoFullScreen_4_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onEnterVideoFullScreen(arg0, arg1);
			}
			else
			{
				super.onEnterVideoFullScreen(arg0, arg1);
			}
		}
	}

	@Override
	public void onExceededDatabaseQuota(String arg0, String arg1, long arg2,
			long arg3, long arg4, IQuotaUpdater arg5)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// arg5 reaches only the handler when it claims the call, so any quota update must then
			// come from the handler.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onExceededDatabaseQuota_4", null, arg0, arg1, arg2, arg3, arg4, arg5);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// The strings, the three long values and the IQuotaUpdater pass through unchanged
				// in the same order on every path.
				holder.browserClient.onExceededDatabaseQuota(arg0, arg1, arg2, arg3, arg4, arg5);
			}
			else
			{
				super.onExceededDatabaseQuota(arg0, arg1, arg2, arg3, arg4, arg5);
			}
		}
	}

	@Override
	public void onFaviconChanged(String arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Both strings reach the handler. A claim stops the favicon change from reaching
			// browserClient or super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onFaviconChanged_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onFaviconChanged(arg0, arg1);
			}
			else
			{
				super.onFaviconChanged(arg0, arg1);
			}
		}
	}

	@Override
	public void onFirstLayoutFinished(boolean arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Example: a handler returning true keeps browserClient.onFirstLayoutFinished from
			// running for this call, whatever the boolean and string hold.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onFirstLayoutFinished_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onFirstLayoutFinished(arg0, arg1);
			}
			else
			{
				super.onFirstLayoutFinished(arg0, arg1);
			}
		}
	}

	@Override
	public void onFirstVisuallyNonEmptyDraw()
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// With no arguments, dispatch gets only adapter, key and the null result slot, and its
			// boolean alone decides whether browserClient is called.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onFirstVisuallyNonEmptyDraw_4", null);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onFirstVisuallyNonEmptyDraw();
			}
			else
			{
				super.onFirstVisuallyNonEmptyDraw();
			}
		}
	}

	@Override
	public void onFirstWebkitDraw()
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// This uses the same routing as the draw callback above but under its own key, so
			// claiming one draw key does not claim the other.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onFirstWebkitDraw_4", null);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onFirstWebkitDraw();
			}
			else
			{
				super.onFirstWebkitDraw();
			}
		}
	}

	@Override
	public void onGeneralPermissionsShowPrompt(Map arg0, ValueCallback arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claiming handler is the only receiver of arg1 and must answer the permission
			// request through it.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onGeneralPermissionsShowPrompt_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// The permission map and callback reach browserClient only when the handler did
				// not claim the prompt.
				holder.browserClient.onGeneralPermissionsShowPrompt(arg0, arg1);
			}
			else
			{
				super.onGeneralPermissionsShowPrompt(arg0, arg1);
			}
		}
	}

	@Override
	public void onHostSafeTypeNotify(WebView arg0, String arg1, int arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The WebView, string and int travel together in signature order. None of the three is
			// checked here.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onHostSafeTypeNotify_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onHostSafeTypeNotify(arg0, arg1, arg2);
			}
			else
			{
				super.onHostSafeTypeNotify(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onInvokePlugin(WebView arg0, String arg1, String arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed plugin call skips browserClient. Otherwise browserClient.onInvokePlugin
			// gets the same three values.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onInvokePlugin_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onInvokePlugin(arg0, arg1, arg2);
			}
			else
			{
				super.onInvokePlugin(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public String onJsCommand(String arg0, String arg1, String[] arg2)
	{
		if(holder.browserHandler != null)
		{
			Result<String> ret = new Result<String>();
			// A null command result from the handler falls through, so only browserClient or super
			// can return null.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onJsCommand_4", ret, arg0, arg1, arg2 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// This fallback may return null, and the caller then receives null, which a handler
			// answer cannot produce.
			return holder.browserClient.onJsCommand(arg0, arg1, arg2);
		}
		else
		{
			return super.onJsCommand(arg0, arg1, arg2);
		}
	}

	@Override
	public void onLoadFromCachedPage(WebView arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Only the WebView is passed. A claim leaves browserClient and super without this
			// notice.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onLoadFromCachedPage_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onLoadFromCachedPage(arg0);
			}
			else
			{
				super.onLoadFromCachedPage(arg0);
			}
		}
	}

	@Override
	public void onLoadInfo(String arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The single string goes to the handler first. With no handler the call reaches
			// browserClient directly.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onLoadInfo_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onLoadInfo(arg0);
			}
			else
			{
				super.onLoadInfo(arg0);
			}
		}
	}

	@Override
	public void onLoadMainResourceFrom(ResourceLocation arg0, ResourceType arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Both values pass to the handler in signature order and, on fallback, unchanged to
			// browserClient or super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onLoadMainResourceFrom_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onLoadMainResourceFrom(arg0, arg1);
			}
			else
			{
				super.onLoadMainResourceFrom(arg0, arg1);
			}
		}
	}

	@Override
	public void onLoadStatistics(int arg0, int arg1, int arg2, double arg3,
			int arg4)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The double arg3 sits between the int arguments, so a handler reading by position
			// finds it fourth after the result slot.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onLoadStatistics_4", null, arg0, arg1, arg2, arg3, arg4);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onLoadStatistics(arg0, arg1, arg2, arg3, arg4);
			}
			else
			{
				super.onLoadStatistics(arg0, arg1, arg2, arg3, arg4);
			}
		}
	}

	@Override
	public void onMoveCursorToTextInput(UCClient.MoveCursorToTextInputResult arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The result object is passed as is to the handler or to browserClient. Nothing here
			// reads or fills it.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onMoveCursorToTextInput_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onMoveCursorToTextInput(arg0);
			}
			else
			{
				super.onMoveCursorToTextInput(arg0);
			}
		}
	}

	@Override
	public void onNotificationPermissionsShowPrompt(String arg0,
			NotificationPermissions.Callback arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// When this call is claimed, arg1 reaches only the handler.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onNotificationPermissionsShowPrompt_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// browserClient receives the permissions callback arg1 only after the handler has
				// declined.
				holder.browserClient.onNotificationPermissionsShowPrompt(arg0, arg1);
			}
			else
			{
				super.onNotificationPermissionsShowPrompt(arg0, arg1);
			}
		}
	}

	@Override
	public void onPageCustomInfo(WebView arg0, String arg1, String arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The WebView and two strings go to the handler. If it claims the call, browserClient
			// and super skip this page info.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPageCustomInfo_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPageCustomInfo(arg0, arg1, arg2);
			}
			else
			{
				super.onPageCustomInfo(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onPageForcedScaled()
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// There are no arguments, so the handler's true alone silences browserClient and super
			// for this event.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPageForcedScaled_4", null);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPageForcedScaled();
			}
			else
			{
				super.onPageForcedScaled();
			}
		}
	}

	@Override
	public void onPageUIControlParamsChanged(HashMap arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The wrapper passes the same HashMap object it received, not a copy, to whichever
			// receivers run.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPageUIControlParamsChanged_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPageUIControlParamsChanged(arg0);
			}
			else
			{
				super.onPageUIControlParamsChanged(arg0);
			}
		}
	}

	@Override
	public void onPluginFailed(WebView arg0, int arg1, String arg2, String arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The int and two strings follow the WebView in order. A claim keeps the failure from
			// browserClient and super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPluginFailed_4", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPluginFailed(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onPluginFailed(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public void onPostUploadProgress(WebView arg0, int arg1, int arg2,
			long arg3, long arg4)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Two ints and then two longs follow the WebView, and the long values pass through
			// without narrowing on every path.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPostUploadProgress_4", null, arg0, arg1, arg2, arg3, arg4);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPostUploadProgress(arg0, arg1, arg2, arg3, arg4);
			}
			else
			{
				super.onPostUploadProgress(arg0, arg1, arg2, arg3, arg4);
			}
		}
	}

	@Override
	public void onPrereadAborted(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Each preread stage has its own key, so a handler claiming "onPrereadStarted_4" does
			// not thereby claim this abort.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPrereadAborted_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPrereadAborted(arg0, arg1);
			}
			else
			{
				super.onPrereadAborted(arg0, arg1);
			}
		}
	}

	@Override
	public void onPrereadFinished(WebView arg0, String arg1, boolean arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The boolean third argument travels with the WebView and string. A claim hides the
			// finish from browserClient.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPrereadFinished_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPrereadFinished(arg0, arg1, arg2);
			}
			else
			{
				super.onPrereadFinished(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onPrereadPageOpened(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// If no handler is set, the open notice goes directly to browserClient, or to super
			// when that is null too.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPrereadPageOpened_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPrereadPageOpened(arg0, arg1);
			}
			else
			{
				super.onPrereadPageOpened(arg0, arg1);
			}
		}
	}

	@Override
	public void onPrereadStarted(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Example: a handler that claims the start but not the finish lets browserClient see
			// only the later stage.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onPrereadStarted_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onPrereadStarted(arg0, arg1);
			}
			else
			{
				super.onPrereadStarted(arg0, arg1);
			}
		}
	}

	@Override
	public boolean onPwaWebappShowAddToHomeScreenRequest(String arg0, String arg1,
			String arg2, Bitmap arg3, Bundle arg4, boolean arg5, ValueCallback arg6)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// The handler gets all seven arguments in order. If it returns true, browserClient
			// never sees arg6.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onPwaWebappShowAddToHomeScreenRequest_4", ret, arg0, arg1, arg2, arg3, arg4, arg5, arg6 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// All seven values, including the Bitmap, Bundle and callback, go unchanged to
			// browserClient when the handler's answer is unusable.
			return holder.browserClient.onPwaWebappShowAddToHomeScreenRequest(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
		}
		else
		{
			return super.onPwaWebappShowAddToHomeScreenRequest(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
		}
	}

	@Override
	public void onReceivedDispatchResponse(HashMap arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The wrapper hands this HashMap reference on without copying, so browserClient gets
			// the object the wrapper was called with.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onReceivedDispatchResponse_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onReceivedDispatchResponse(arg0);
			}
			else
			{
				super.onReceivedDispatchResponse(arg0);
			}
		}
	}

	@Override
	public void onReceivedMIMEType(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The WebView and string reach the handler, and a false return passes both on to
			// browserClient.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onReceivedMIMEType_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onReceivedMIMEType(arg0, arg1);
			}
			else
			{
				super.onReceivedMIMEType(arg0, arg1);
			}
		}
	}

	@Override
	public void onRemoteInspectorAttached(int arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The single int goes to the handler. With no handler it reaches browserClient or
			// super directly.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onRemoteInspectorAttached_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onRemoteInspectorAttached(arg0);
			}
			else
			{
				super.onRemoteInspectorAttached(arg0);
			}
		}
	}

	@Override
	public void onResourceDidFinishLoading(String arg0, long arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The long arg1 passes unchanged alongside the string on all three paths.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onResourceDidFinishLoading_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onResourceDidFinishLoading(arg0, arg1);
			}
			else
			{
				super.onResourceDidFinishLoading(arg0, arg1);
			}
		}
	}

	@Override
	public void onSaveFormDataPrompt(int arg0, ValueCallback arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed prompt leaves arg1 for the handler to answer.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onSaveFormDataPrompt_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// browserClient gets the int and the callback only after the handler declined or
				// was absent.
				holder.browserClient.onSaveFormDataPrompt(arg0, arg1);
			}
			else
			{
				super.onSaveFormDataPrompt(arg0, arg1);
			}
		}
	}

	@Override
	public void onSaveFoxyServerParam(Vector arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The Vector object is passed as received, without a copy, to whichever receivers run.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onSaveFoxyServerParam_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onSaveFoxyServerParam(arg0);
			}
			else
			{
				super.onSaveFoxyServerParam(arg0);
			}
		}
	}

	@Override
	public void onShowCustomView(View arg0, int arg1, BrowserClient.CustomViewCallbackEx arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// This key differs from the chrome wrapper's "onShowCustomView_2" and goes to a
			// different handler, so neither handler sees both kinds of show request.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onShowCustomView_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// All three values, including the CustomViewCallbackEx, go to browserClient
				// unchanged once the handler declines.
				holder.browserClient.onShowCustomView(arg0, arg1, arg2);
			}
			else
			{
				super.onShowCustomView(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onSmartReaderNotification(WebView arg0, int arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The WebView and int reach the handler. A claim keeps browserClient's
			// onSmartReaderNotification from running.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onSmartReaderNotification_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onSmartReaderNotification(arg0, arg1);
			}
			else
			{
				super.onSmartReaderNotification(arg0, arg1);
			}
		}
	}

	@Override
	public void onSoftKeyboardDisplayed()
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// With no arguments only the handler's boolean decides. True means neither
			// browserClient nor super is called.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onSoftKeyboardDisplayed_4", null);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onSoftKeyboardDisplayed();
			}
			else
			{
				super.onSoftKeyboardDisplayed();
			}
		}
	}

	@Override
	public void onThemeChangedFinished(WebView arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Only the WebView is passed. When no handler exists, browserClient receives it
			// directly.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onThemeChangedFinished_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onThemeChangedFinished(arg0);
			}
			else
			{
				super.onThemeChangedFinished(arg0);
			}
		}
	}

	@Override
	public void onVideoDataSource(Uri arg0, String arg1, String arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The two onVideoDataSource overloads differ only by arg3. "_4_1" and "_4_2" keep them
			// apart for the handler.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onVideoDataSource_4_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onVideoDataSource(arg0, arg1, arg2);
			}
			else
			{
				super.onVideoDataSource(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onVideoDataSource(Uri arg0, String arg1, String arg2, Map arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The Map arg3 sets this overload apart, and it follows the Uri and two strings in the
			// handler's argument list.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onVideoDataSource_4_2", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onVideoDataSource(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onVideoDataSource(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public void onVideoPlay()
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// This is a no-argument notice, and the handler's true stops it from reaching
			// browserClient or super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onVideoPlay_4", null);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onVideoPlay();
			}
			else
			{
				super.onVideoPlay();
			}
		}
	}

	@Override
	public void onVideoStat(int arg0, int arg1, String arg2, Map arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Two ints, a string and a Map go in signature order. A claim hides the statistic from
			// browserClient.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onVideoStat_4", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onVideoStat(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onVideoStat(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public boolean onWaitMediaPlayerConfirm(IWaitMediaPlayerConfirmCallback arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Example: a valid Boolean.FALSE returns false without asking browserClient. Only a
			// null t, valid unset or an unclaimed dispatch passes arg0 on.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onWaitMediaPlayerConfirm_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.onWaitMediaPlayerConfirm(arg0);
		}
		else
		{
			return super.onWaitMediaPlayerConfirm(arg0);
		}
	}

	@Override
	public void onWebViewEvent(WebView arg0, int arg1, Object arg2)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The Object arg2 is passed as is with the WebView and int, and nothing here inspects
			// its type.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onWebViewEvent_4", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onWebViewEvent(arg0, arg1, arg2);
			}
			else
			{
				super.onWebViewEvent(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onWifiSafePolicy(WebView arg0, IGenenalSyncResult arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The IGenenalSyncResult goes to the handler first and, on fallback, to browserClient.
			// This code never completes it itself.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onWifiSafePolicy_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.onWifiSafePolicy(arg0, arg1);
			}
			else
			{
				super.onWifiSafePolicy(arg0, arg1);
			}
		}
	}

	@Override
	public boolean onWillInterceptResponse(HashMap arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Example: a valid Boolean.TRUE returns true at once. An unclaimed call returns
			// browserClient's answer for the same map.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onWillInterceptResponse_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.onWillInterceptResponse(arg0);
		}
		else
		{
			return super.onWillInterceptResponse(arg0);
		}
	}

	@Override
	public WebResourceRequest onWillSendRequest(WebResourceRequest arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<WebResourceRequest> ret = new Result<WebResourceRequest>();
			// The handler's request is used only if it is non-null. Returning null cannot drop the
			// request; it falls through to browserClient or super.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "onWillSendRequest_4_1", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// The request browserClient returns is passed back as is, null included.
			return holder.browserClient.onWillSendRequest(arg0);
		}
		else
		{
			return super.onWillSendRequest(arg0);
		}
	}

	@Override
	public void onWillSendRequest(HashMap arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// This is the HashMap overload, which returns nothing. Claiming it skips browserClient
			// and super entirely.
			invoked = holder.browserHandler.dispatch(holder.adapter, "onWillSendRequest_4_2", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// The HashMap overload of browserClient is called here, not the WebResourceRequest
				// one.
				holder.browserClient.onWillSendRequest(arg0);
			}
			else
			{
				super.onWillSendRequest(arg0);
			}
		}
	}

	@Override
	public boolean openColorChooser(int arg0, boolean arg1, ValueCallback arg2)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// A true answer from the handler means browserClient never sees arg2, so the handler
			// must deliver the chosen colour.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "openColorChooser_4", ret, arg0, arg1, arg2 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// On fallback browserClient gets the int, the boolean and the callback, and its answer
			// is returned as the result.
			return holder.browserClient.openColorChooser(arg0, arg1, arg2);
		}
		else
		{
			return super.openColorChooser(arg0, arg1, arg2);
		}
	}

	@Override
	public boolean openDateTimePicker(WebView arg0, boolean arg1, DateType arg2,
			double arg3)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Example: the picker's double arg3 reaches the handler fourth after the result slot,
			// and a valid Boolean.TRUE then returns true.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "openDateTimePicker_4", ret, arg0, arg1, arg2, arg3 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.openDateTimePicker(arg0, arg1, arg2, arg3);
		}
		else
		{
			return super.openDateTimePicker(arg0, arg1, arg2, arg3);
		}
	}

	@Override
	public void openFileChooser(WebView arg0, int arg1, boolean arg2,
			ValueCallback arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed call leaves arg3 with the handler only.
			invoked = holder.browserHandler.dispatch(holder.adapter, "openFileChooser_4", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// browserClient gets the file chooser callback only after the handler declined or
				// was absent.
				holder.browserClient.openFileChooser(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.openFileChooser(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public boolean playGoBackAnimationAndGoBack()
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Example: a valid Boolean.FALSE returns false, and browserClient's
			// playGoBackAnimationAndGoBack is not called.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "playGoBackAnimationAndGoBack_4", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.playGoBackAnimationAndGoBack();
		}
		else
		{
			return super.playGoBackAnimationAndGoBack();
		}
	}

	@Override
	public boolean playGoForwardAnimationAndGoForward()
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// The forward and back animations use separate keys, so answering one does not answer
			// the other.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "playGoForwardAnimationAndGoForward_4", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.playGoForwardAnimationAndGoForward();
		}
		else
		{
			return super.playGoForwardAnimationAndGoForward();
		}
	}

	@Override
	public void reportMediaTypeNotSupport()
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claim here means neither browserClient nor super receives the unsupported-media
			// report.
			invoked = holder.browserHandler.dispatch(holder.adapter, "reportMediaTypeNotSupport_4", null);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.reportMediaTypeNotSupport();
			}
			else
			{
				super.reportMediaTypeNotSupport();
			}
		}
	}

	@Override
	public boolean requestListBox(WebView arg0, String[] arg1, int[] arg2,
			int arg3, ValueCallback arg4)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// The two requestListBox overloads differ only in arg3 (int or int[]), so the "_4_1"
			// and "_4_2" suffixes are how the handler knows which type arg3 holds.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "requestListBox_4_1", ret, arg0, arg1, arg2, arg3, arg4 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.requestListBox(arg0, arg1, arg2, arg3, arg4);
		}
		else
		{
			return super.requestListBox(arg0, arg1, arg2, arg3, arg4);
		}
	}

	@Override
	public boolean requestListBox(WebView arg0, String[] arg1, int[] arg2,
			int[] arg3, ValueCallback arg4)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Here arg3 is an int[], and this overload calls browserClient's int[] form on
			// fallback, never the int form.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "requestListBox_4_2", ret, arg0, arg1, arg2, arg3, arg4 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.requestListBox(arg0, arg1, arg2, arg3, arg4);
		}
		else
		{
			return super.requestListBox(arg0, arg1, arg2, arg3, arg4);
		}
	}

	@Override
	public void requestLittleWinPermission(ValueCallback arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed request leaves arg0 for the handler to answer.
			invoked = holder.browserHandler.dispatch(holder.adapter, "requestLittleWinPermission_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// When the handler declines, browserClient receives the same callback.
				holder.browserClient.requestLittleWinPermission(arg0);
			}
			else
			{
				super.requestLittleWinPermission(arg0);
			}
		}
	}

	@Override
	public boolean shouldAdblockEnabled(String arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// A valid false is final. Only an unclaimed call, an invalid result or a null result
			// asks browserClient.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "shouldAdblockEnabled_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// browserClient's answer is returned as is, true or false, whenever the handler gave
			// no usable one.
			return holder.browserClient.shouldAdblockEnabled(arg0);
		}
		else
		{
			return super.shouldAdblockEnabled(arg0);
		}
	}

	@Override
	public boolean shouldEnterPictureViewer(WebView arg0)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Example: a valid Boolean.TRUE returns true for the WebView. Valid with a null t lets
			// browserClient decide.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "shouldEnterPictureViewer_4", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.shouldEnterPictureViewer(arg0);
		}
		else
		{
			return super.shouldEnterPictureViewer(arg0);
		}
	}

	@Override
	public boolean shouldOverridePrerenderUrlLoading(WebView arg0, String arg1)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Both the WebView and the string reach the handler, and its valid non-null Boolean is
			// returned without asking browserClient.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "shouldOverridePrerenderUrlLoading_4", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.shouldOverridePrerenderUrlLoading(arg0, arg1);
		}
		else
		{
			return super.shouldOverridePrerenderUrlLoading(arg0, arg1);
		}
	}

	@Override
	public boolean shouldOverrideUpload(WebView arg0, String arg1, String arg2,
			HashMap arg3, byte[][] arg4, String[] arg5)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// The HashMap, byte[][] and String[] are passed on as received, in signature order, to
			// the handler and on fallback.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "shouldOverrideUpload_4", ret, arg0, arg1, arg2, arg3, arg4, arg5 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			return holder.browserClient.shouldOverrideUpload(arg0, arg1, arg2, arg3, arg4, arg5);
		}
		else
		{
			return super.shouldOverrideUpload(arg0, arg1, arg2, arg3, arg4, arg5);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView arg0, String arg1, int arg2)
	{
		if(holder.browserHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			// Unlike the WebViewClient overloads, this one neither notifies urlHandler nor
			// consults webViewHandler. Only browserHandler is asked.
			if(
			    holder.browserHandler.dispatch(holder.adapter, "shouldOverrideUrlLoading_4", ret, arg0, arg1, arg2 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.browserClient !=null)
		{
			// The three-argument browserClient overload is called, with the int arg2 passed
			// unchanged.
			return holder.browserClient.shouldOverrideUrlLoading(arg0, arg1, arg2);
		}
		else
		{
			return super.shouldOverrideUrlLoading(arg0, arg1, arg2);
		}
	}

	@Override
	public void showMediaPlayerMobileNetworkWarning(ValueCallback arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// When this call is claimed, arg0 reaches only the handler, which must answer it.
			invoked = holder.browserHandler.dispatch(holder.adapter, "showMediaPlayerMobileNetworkWarning_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// browserClient receives arg0 only when the warning is not claimed.
				holder.browserClient.showMediaPlayerMobileNetworkWarning(arg0);
			}
			else
			{
				super.showMediaPlayerMobileNetworkWarning(arg0);
			}
		}
	}

	@Override
	public void showToastMessage(String arg0)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// The message string goes to the handler, and a claimed toast never reaches
			// browserClient or super.
			invoked = holder.browserHandler.dispatch(holder.adapter, "showToastMessage_4", null, arg0);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.showToastMessage(arg0);
			}
			else
			{
				super.showToastMessage(arg0);
			}
		}
	}

	@Override
	public void showWebCoreTips(int arg0, int arg1)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// Both ints reach the handler in order. If it declines, browserClient or super gets
			// them.
			invoked = holder.browserHandler.dispatch(holder.adapter, "showWebCoreTips_4", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				holder.browserClient.showWebCoreTips(arg0, arg1);
			}
			else
			{
				super.showWebCoreTips(arg0, arg1);
			}
		}
	}

	@Override
	public void willPlayFlashVideo(WebView arg0, String arg1, String arg2, ValueCallback arg3)
	{
		boolean invoked = false;
		if(holder.browserHandler != null)
		{
			// A claimed call leaves arg3 with the handler only.
			invoked = holder.browserHandler.dispatch(holder.adapter, "willPlayFlashVideo_4", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.browserClient !=null)
			{
				// browserClient receives all four values, callback included, only after the
				// handler declines.
				holder.browserClient.willPlayFlashVideo(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.willPlayFlashVideo(arg0, arg1, arg2, arg3);
			}
		}
	}
}

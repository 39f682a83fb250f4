/*
 * Routes every WebChromeClient callback through up to three layers in a fixed order: the
 * chromeHandler on the shared holder, then the holder's own webChromeClient, then the base-class
 * default. Callbacks that return a value pass a fresh Result to the handler. They use its value
 * only when dispatch returns true, the Result is marked valid and the value is non-null; otherwise
 * they fall through. Void callbacks pass null for the Result and stop as soon as dispatch returns
 * true. Each method reads the holder's fields again on every call, so a handler or client replaced
 * there applies from the next callback.
 */
package com.uc.nezha.adapter.impl;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.nezha.invoke.Result;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/**
 * Holds no state beside the holder reference, so every routing decision comes from the holder's
 * current fields.
 */
final 
class WebChromeClientWrapper extends WebChromeClient {
	/**
	 * Final, so the wrapper always consults the same holder object, even though that holder's
	 * fields may change between callbacks.
	 */
	final WebViewClientHolder holder;
	WebChromeClientWrapper(WebViewClientHolder holder) {
		this.holder = holder;
	}
	/**
	 * Keys dispatched from this class end in _2. A handler that dispatches but leaves ret.t null
	 * does not end the chain, and the holder's client or the default still supplies the poster.
	 */
	@Override
	public Bitmap getDefaultVideoPoster()
	{
		if(holder.chromeHandler != null)
		{
			// A new Result per call, so a value left by one dispatch cannot carry over into the
			// next.
			Result<Bitmap> ret = new Result<Bitmap>();
			// All three tests must pass. Dispatch may report the call as handled without marking
			// the Result valid, and a valid null still counts as no answer, so a handler cannot
			// force a null return through this path.
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "getDefaultVideoPoster_2", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		// Reached when there is no handler or it gave no usable value; the holder's client takes
		// precedence over the base default.
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.getDefaultVideoPoster();
		}
		else
		{
			return super.getDefaultVideoPoster();
		}
	}

	/**
	 * Same three-step chain as the poster, so a null View from the handler falls through rather
	 * than being returned.
	 */
	@Override
	public View getVideoLoadingProgressView()
	{
		if(holder.chromeHandler != null)
		{
			Result<View> ret = new Result<View>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "getVideoLoadingProgressView_2", ret ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.getVideoLoadingProgressView();
		}
		else
		{
			return super.getVideoLoadingProgressView();
		}
	}

	/**
	 * Void callbacks rely only on dispatch's return. For example, if dispatch returns true,
	 * neither the holder's client nor super ever sees arg0, so answering that callback is left to
	 * the handler.
	 */
	@Override
	public void getVisitedHistory(ValueCallback arg0)
	{
		// Starts false, so a missing handler counts as unhandled and the client or default still
		// runs.
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "getVisitedHistory_2", null, arg0);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.getVisitedHistory(arg0);
			}
			else
			{
				super.getVisitedHistory(arg0);
			}
		}
	}

	/**
	 * A true from dispatch suppresses both the holder client's and the default close handling.
	 */
	@Override
	public void onCloseWindow(WebView arg0)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onCloseWindow_2", null, arg0);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onCloseWindow(arg0);
			}
			else
			{
				super.onCloseWindow(arg0);
			}
		}
	}

	/**
	 * Trace: dispatch returns true, ret.valid is true and ret.t is Boolean.FALSE, so this returns
	 * false and the holder's client is never asked. Had ret.t been null, the client's answer would
	 * be used instead.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage arg0)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onConsoleMessage_2", ret, arg0 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onConsoleMessage(arg0);
		}
		else
		{
			return super.onConsoleMessage(arg0);
		}
	}

	/**
	 * All four arguments go in the same order to the handler and, on fallthrough, unchanged to the
	 * client or super.
	 */
	@Override
	public boolean onCreateWindow(WebView arg0, boolean arg1, boolean arg2,
			Message arg3)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onCreateWindow_2", ret, arg0, arg1, arg2, arg3 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onCreateWindow(arg0, arg1, arg2, arg3);
		}
		else
		{
			return super.onCreateWindow(arg0, arg1, arg2, arg3);
		}
	}

	/**
	 * With no callback arguments, dispatch receives only the adapter, the key and a null Result.
	 */
	@Override
	public void onGeolocationPermissionsHidePrompt()
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onGeolocationPermissionsHidePrompt_2", null);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onGeolocationPermissionsHidePrompt();
			}
			else
			{
				super.onGeolocationPermissionsHidePrompt();
			}
		}
	}

	/**
	 * When dispatch returns true, arg1 reaches only the handler, so neither the client nor the
	 * default can invoke that permission callback.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String arg0,
			GeolocationPermissions.Callback arg1)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onGeolocationPermissionsShowPrompt_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onGeolocationPermissionsShowPrompt(arg0, arg1);
			}
			else
			{
				super.onGeolocationPermissionsShowPrompt(arg0, arg1);
			}
		}
	}

	/**
	 * Dispatched under its own key, separately from onShowCustomView, so claiming one of the pair
	 * does not claim the other.
	 */
	@Override
	public void onHideCustomView()
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onHideCustomView_2", null);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onHideCustomView();
			}
			else
			{
				super.onHideCustomView();
			}
		}
	}

	/**
	 * Under the WebChromeClient contract, a true return means the answering layer handles arg3.
	 * Only one layer answers per call, so that layer alone must confirm or cancel it.
	 */
	@Override
	public boolean onJsAlert(WebView arg0, String arg1, String arg2,
			JsResult arg3)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onJsAlert_2", ret, arg0, arg1, arg2, arg3 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onJsAlert(arg0, arg1, arg2, arg3);
		}
		else
		{
			return super.onJsAlert(arg0, arg1, arg2, arg3);
		}
	}

	/**
	 * Same chain as onJsAlert under a separate key, so a handler can treat unload prompts
	 * differently from alerts.
	 */
	@Override
	public boolean onJsBeforeUnload(WebView arg0, String arg1, String arg2,
			JsResult arg3)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onJsBeforeUnload_2", ret, arg0, arg1, arg2, arg3 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onJsBeforeUnload(arg0, arg1, arg2, arg3);
		}
		else
		{
			return super.onJsBeforeUnload(arg0, arg1, arg2, arg3);
		}
	}

	@Override
	public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
			JsResult arg3)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onJsConfirm_2", ret, arg0, arg1, arg2, arg3 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onJsConfirm(arg0, arg1, arg2, arg3);
		}
		else
		{
			return super.onJsConfirm(arg0, arg1, arg2, arg3);
		}
	}

	/**
	 * The default text arg3 and the JsPromptResult arg4 are forwarded in this order to every
	 * layer.
	 */
	@Override
	public boolean onJsPrompt(WebView arg0, String arg1, String arg2,
			String arg3, JsPromptResult arg4)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onJsPrompt_2", ret, arg0, arg1, arg2, arg3, arg4 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
		}
		else
		{
			return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
		}
	}

	/**
	 * Updates the handler claims never reach the holder's client, so a client tracking progress
	 * sees nothing while dispatch keeps returning true.
	 */
	@Override
	public void onProgressChanged(WebView arg0, int arg1)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onProgressChanged_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onProgressChanged(arg0, arg1);
			}
			else
			{
				super.onProgressChanged(arg0, arg1);
			}
		}
	}

	@Override
	public void onReceivedIcon(WebView arg0, Bitmap arg1)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onReceivedIcon_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onReceivedIcon(arg0, arg1);
			}
			else
			{
				super.onReceivedIcon(arg0, arg1);
			}
		}
	}

	@Override
	public void onReceivedTitle(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onReceivedTitle_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onReceivedTitle(arg0, arg1);
			}
			else
			{
				super.onReceivedTitle(arg0, arg1);
			}
		}
	}

	@Override
	public void onReceivedTouchIconUrl(WebView arg0, String arg1, boolean arg2)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onReceivedTouchIconUrl_2", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onReceivedTouchIconUrl(arg0, arg1, arg2);
			}
			else
			{
				super.onReceivedTouchIconUrl(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onRequestFocus(WebView arg0)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onRequestFocus_2", null, arg0);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onRequestFocus(arg0);
			}
			else
			{
				super.onRequestFocus(arg0);
			}
		}
	}

	@Override
	public void onShowCustomView(View arg0, WebChromeClient.CustomViewCallback arg1)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "onShowCustomView_2", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.onShowCustomView(arg0, arg1);
			}
			else
			{
				super.onShowCustomView(arg0, arg1);
			}
		}
	}

	/**
	 * A non-null false from the handler is also final, and the client is not asked. The value
	 * callback arg1 then belongs to whichever layer answered.
	 */
	@Override
	public boolean onShowFileChooser(WebView arg0, ValueCallback arg1,
			WebChromeClient.FileChooserParams arg2)
	{
		if(holder.chromeHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.chromeHandler.dispatch(holder.adapter, "onShowFileChooser_2", ret, arg0, arg1, arg2 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webChromeClient !=null)
		{
			return holder.webChromeClient.onShowFileChooser(arg0, arg1, arg2);
		}
		else
		{
			return super.onShowFileChooser(arg0, arg1, arg2);
		}
	}

	/**
	 * Single-argument variant with a key separate from onShowFileChooser's, so the handler can
	 * tell the two chooser paths apart.
	 */
	@Override
	public void openFileChooser(ValueCallback arg0)
	{
		boolean invoked = false;
		if(holder.chromeHandler != null)
		{
			invoked = holder.chromeHandler.dispatch(holder.adapter, "openFileChooser_2", null, arg0);
		}
		if (!invoked)
		{
			if(holder.webChromeClient !=null)
			{
				holder.webChromeClient.openFileChooser(arg0);
			}
			else
			{
				super.openFileChooser(arg0);
			}
		}
	}
}

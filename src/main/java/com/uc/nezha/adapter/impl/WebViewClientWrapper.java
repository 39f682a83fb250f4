/*
 * Routes every WebViewClient callback to the webViewHandler on the shared holder, then to the
 * holder's webViewClient, then to the base-class default, stopping at the first layer that
 * answers. Void callbacks stop when dispatch returns true. Callbacks that return a value also need
 * a Result marked valid with a non-null value. Both shouldOverrideUrlLoading overloads first
 * notify the urlHandler regardless of outcome. Both shouldInterceptRequest overloads return null
 * before any handler or client runs once the adapter reports it is destroyed.
 */
package com.uc.nezha.adapter.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.uc.nezha.invoke.Result;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

//wrapper for webview client
final 
class WebViewClientWrapper extends WebViewClient {
	/**
	 * Read again on every callback, so handler or client changes on the holder apply to the next
	 * event.
	 */
	final WebViewClientHolder holder;
	WebViewClientWrapper(WebViewClientHolder holder) {
		this.holder = holder;
	}
	/**
	 * Keys on this path end in _1, matching the webViewHandler that receives them.
	 */
	@Override
	public void doUpdateVisitedHistory(WebView arg0, String arg1, boolean arg2)
	{
		// Stays false until dispatch claims the call; a null handler leaves it false, so the
		// client or default runs.
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "doUpdateVisitedHistory_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.doUpdateVisitedHistory(arg0, arg1, arg2);
			}
			else
			{
				super.doUpdateVisitedHistory(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onFormResubmission(WebView arg0, Message arg1, Message arg2)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onFormResubmission_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onFormResubmission(arg0, arg1, arg2);
			}
			else
			{
				super.onFormResubmission(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onLoadResource(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onLoadResource_1", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onLoadResource(arg0, arg1);
			}
			else
			{
				super.onLoadResource(arg0, arg1);
			}
		}
	}

	@Override
	public void onPageFinished(WebView arg0, String arg1)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onPageFinished_1", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onPageFinished(arg0, arg1);
			}
			else
			{
				super.onPageFinished(arg0, arg1);
			}
		}
	}

	@Override
	public void onPageStarted(WebView arg0, String arg1, Bitmap arg2)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onPageStarted_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onPageStarted(arg0, arg1, arg2);
			}
			else
			{
				super.onPageStarted(arg0, arg1, arg2);
			}
		}
	}


	/**
	 * The two onReceivedError overloads use keys ending _1_1 and _1_2, so the handler can tell
	 * which signature fired and how its arguments line up.
	 */
	@Override
	public void onReceivedError(WebView arg0, WebResourceRequest arg1,
			WebResourceError arg2)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onReceivedError_1_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onReceivedError(arg0, arg1, arg2);
			}
			else
			{
				super.onReceivedError(arg0, arg1, arg2);
			}
		}
	}

	/**
	 * Older form: under the WebViewClient contract, arg1 is the error code, arg2 the description
	 * and arg3 the failing URL.
	 */
	@Override
	public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onReceivedError_1_2", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onReceivedError(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onReceivedError(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView arg0, HttpAuthHandler arg1,
			String arg2, String arg3)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onReceivedHttpAuthRequest_1", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onReceivedHttpAuthRequest(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onReceivedHttpAuthRequest(arg0, arg1, arg2, arg3);
			}
		}
	}

	@Override
	public void onReceivedHttpError(WebView arg0, WebResourceRequest arg1,
			WebResourceResponse arg2)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onReceivedHttpError_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onReceivedHttpError(arg0, arg1, arg2);
			}
			else
			{
				super.onReceivedHttpError(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView arg0, String arg1, String arg2,
			String arg3)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onReceivedLoginRequest_1", null, arg0, arg1, arg2, arg3);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onReceivedLoginRequest(arg0, arg1, arg2, arg3);
			}
			else
			{
				super.onReceivedLoginRequest(arg0, arg1, arg2, arg3);
			}
		}
	}

	/**
	 * If the handler claims the call, arg1 reaches neither the client nor super, so only the
	 * handler decides whether to proceed or cancel.
	 */
	@Override
	public void onReceivedSslError(WebView arg0, SslErrorHandler arg1,
			SslError arg2)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onReceivedSslError_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onReceivedSslError(arg0, arg1, arg2);
			}
			else
			{
				super.onReceivedSslError(arg0, arg1, arg2);
			}
		}
	}

	/**
	 * Trace: with no handler and a null webViewClient, super's answer is returned. If dispatch
	 * returns true with a valid Boolean.TRUE, this returns true without consulting the client.
	 */
	@Override
	public boolean onRenderProcessGone(WebView arg0, RenderProcessGoneDetail arg1)
	{
		if(holder.webViewHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.webViewHandler.dispatch(holder.adapter, "onRenderProcessGone_1", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webViewClient !=null)
		{
			return holder.webViewClient.onRenderProcessGone(arg0, arg1);
		}
		else
		{
			return super.onRenderProcessGone(arg0, arg1);
		}
	}

	@Override
	public void onRestoreSnapshotFileCompleted()
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onRestoreSnapshotFileCompleted_1", null);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onRestoreSnapshotFileCompleted();
			}
			else
			{
				super.onRestoreSnapshotFileCompleted();
			}
		}
	}

	/**
	 * Both scale values, old then new per the WebViewClient contract, pass unchanged to each
	 * layer.
	 */
	@Override
	public void onScaleChanged(WebView arg0, float arg1, float arg2)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onScaleChanged_1", null, arg0, arg1, arg2);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onScaleChanged(arg0, arg1, arg2);
			}
			else
			{
				super.onScaleChanged(arg0, arg1, arg2);
			}
		}
	}

	@Override
	public void onUnhandledInputEvent(WebView arg0, InputEvent arg1)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onUnhandledInputEvent_1", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onUnhandledInputEvent(arg0, arg1);
			}
			else
			{
				super.onUnhandledInputEvent(arg0, arg1);
			}
		}
	}

	@Override
	public void onUnhandledKeyEvent(WebView arg0, KeyEvent arg1)
	{
		boolean invoked = false;
		if(holder.webViewHandler != null)
		{
			invoked = holder.webViewHandler.dispatch(holder.adapter, "onUnhandledKeyEvent_1", null, arg0, arg1);
		}
		if (!invoked)
		{
			if(holder.webViewClient !=null)
			{
				holder.webViewClient.onUnhandledKeyEvent(arg0, arg1);
			}
			else
			{
				super.onUnhandledKeyEvent(arg0, arg1);
			}
		}
	}

	/**
	 * A handler cannot ask to leave a request untouched by returning null, because a null ret.t
	 * falls through to the client, whose response is then used.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView arg0,
			WebResourceRequest arg1)
	{
		// Checked before any handler, so a destroyed adapter is never passed to dispatch here.
		// Under the WebViewClient contract, null lets the engine load the resource itself.
		if (holder.adapter.isDestroyed())
			return null;
		if(holder.webViewHandler != null)
		{
			Result<WebResourceResponse> ret = new Result<WebResourceResponse>();
			if(
			    holder.webViewHandler.dispatch(holder.adapter, "shouldInterceptRequest_1_1", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webViewClient !=null)
		{
			return holder.webViewClient.shouldInterceptRequest(arg0, arg1);
		}
		else
		{
			return super.shouldInterceptRequest(arg0, arg1);
		}
	}

	/**
	 * String-URL overload keyed _1_2, with the same destroyed check and the same chain as the
	 * request form.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView arg0, String arg1)
	{
		if (holder.adapter.isDestroyed())
			return null;
		if(holder.webViewHandler != null)
		{
			Result<WebResourceResponse> ret = new Result<WebResourceResponse>();
			if(
			    holder.webViewHandler.dispatch(holder.adapter, "shouldInterceptRequest_1_2", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webViewClient !=null)
		{
			return holder.webViewClient.shouldInterceptRequest(arg0, arg1);
		}
		else
		{
			return super.shouldInterceptRequest(arg0, arg1);
		}
	}

	/**
	 * A valid false from the handler is final too; only a null or invalid result lets the client
	 * decide.
	 */
	@Override
	public boolean shouldOverrideKeyEvent(WebView arg0, KeyEvent arg1)
	{
		if(holder.webViewHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.webViewHandler.dispatch(holder.adapter, "shouldOverrideKeyEvent_1", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webViewClient !=null)
		{
			return holder.webViewClient.shouldOverrideKeyEvent(arg0, arg1);
		}
		else
		{
			return super.shouldOverrideKeyEvent(arg0, arg1);
		}
	}

	/**
	 * Two handlers take part. The urlHandler is only told the URL and its return is ignored, then
	 * the webViewHandler chain decides the boolean answer.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView arg0,
			WebResourceRequest arg1)
	{
		// Runs before the decision chain and independently of it, so every navigation seen here is
		// reported even if a later layer overrides loading.
		if (holder.urlHandler != null){
			// Sends the request's URL as a String, not the request itself, under key _3.
			holder.urlHandler.dispatch(holder.adapter, "onUrlLoading_3", null, arg1.getUrl().toString());
		}
		if(holder.webViewHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.webViewHandler.dispatch(holder.adapter, "shouldOverrideUrlLoading_1_1", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webViewClient !=null)
		{
			return holder.webViewClient.shouldOverrideUrlLoading(arg0, arg1);
		}
		else
		{
			return super.shouldOverrideUrlLoading(arg0, arg1);
		}
	}

	/**
	 * String overload: the urlHandler gets the raw URL under key _4, so it can tell which overload
	 * reported the navigation.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView arg0, String arg1)
	{
		if (holder.urlHandler != null){
			holder.urlHandler.dispatch(holder.adapter, "onUrlLoading_4", null, arg1);
		}
		// Keyed _1_2 for the webViewHandler, separate from the request overload's _1_1, so the
		// handler can answer the two forms differently.
		if(holder.webViewHandler != null)
		{
			Result<Boolean> ret = new Result<Boolean>();
			if(
			    holder.webViewHandler.dispatch(holder.adapter, "shouldOverrideUrlLoading_1_2", ret, arg0, arg1 ) &&
			    ret.valid &&
			    (null != ret.t)
			)
			{
				return ret.t;
			}
		}
		if(holder.webViewClient !=null)
		{
			return holder.webViewClient.shouldOverrideUrlLoading(arg0, arg1);
		}
		else
		{
			return super.shouldOverrideUrlLoading(arg0, arg1);
		}
	}
}

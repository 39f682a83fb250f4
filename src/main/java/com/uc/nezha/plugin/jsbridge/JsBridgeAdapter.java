/*
 * Adapts a NezhaWebView to the JsBridgeHost interface, using a ShellBridgeSpec to name the
 * JavaScript interface object and build scripts. fireEvent runs the spec's event template.
 * invokeCallback calls the spec's object and method with the callback id, status and the encoded
 * response.
 */
package com.uc.nezha.plugin.jsbridge;

import android.text.TextUtils;

import com.uc.base.jssdk.JsBridgeHost;
import com.uc.nezha.adapter.NezhaWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class JsBridgeAdapter implements JsBridgeHost {
    private NezhaWebView webView;
    private ShellBridgeSpec spec;
    JsBridgeAdapter(NezhaWebView webView, ShellBridgeSpec spec) {
        this.webView = webView;
        this.spec = spec;
    }

    @Override
    public final void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public final String getUrl() {
        return webView.getUrl();
    }

    @Override
    public final void fireEvent(String event, JSONObject params) {
        // Fills %1$s with the event name and %2$s with the params JSON. For example, event show
        // with {"a":1} gives CustomEvent('show', {detail:{"a":1},...}) under UCShellJavaSpec. Null
        // params insert an empty string.
        String format = String.format(spec.getScriptTemplate(), event, params == null ? "" : params.toString());

        if (!TextUtils.isEmpty(format)) {
            webView.evaluateJavascript(format);
        }
    }

    @Override
    public final void invokeCallback(String callbackId, int status, String response) {
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("javascript:");
        jsBuilder.append(spec.getObjectName());
        jsBuilder.append(".");
        jsBuilder.append(spec.getMethodName());
        jsBuilder.append("(");
        // JSONObject.quote wraps the id in double quotes and escapes it; a null id becomes the
        // text "null".
        jsBuilder.append(JSONObject.quote(String.valueOf(callbackId)));
        jsBuilder.append(",");
        jsBuilder.append(status);
        jsBuilder.append(",'");
        try {
            // URLEncoder turns spaces into '+', so those are rewritten as %20: "a b" becomes
            // a%20b. The page script's callback decodes it with decodeURIComponent before
            // JSON.parse, and a literal '+' arrives as %2B and is left unchanged.
            jsBuilder.append(URLEncoder.encode(response, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsBuilder.append("');");
        webView.evaluateJavascript(jsBuilder.toString());
    }
}

/*
 * Plugin that installs a JavaScript-to-Java bridge in its web view the first time sendEvent runs.
 * install builds a JsBridgeAdapter from the spec and registers a JsBridge with JsSdkManager under
 * the adapter's hash code. It then exposes the spec's interface object to the page, keeps the
 * page-side bootstrap script in jsBridgeScript, and registers a command handler with
 * CallbackDispatcher. Since getEventNames returns null, attach registers no property listeners for
 * this plugin.
 */
package com.uc.nezha.plugin.jsbridge;

import android.text.TextUtils;

import com.uc.base.jssdk.JsApiDispatcher;
import com.uc.base.jssdk.JsBridge;
import com.uc.base.jssdk.JsInvokeContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.api.JsApi;
import com.uc.nezha.Nezha;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.container.cache.CallbackDispatcher;
import com.uc.nezha.plugin.Plugin;
import com.uc.nezha.plugin.a.PluginEvent;

public class ShellBridgePlugin extends Plugin {
    private ShellBridgeSpec spec;
    private JsBridgeAdapter adapter;

    private JsBridge sdkBridge;

    @Override
    public final String[] getEventNames() {
        return null;
    }

    @Override
    public final void onAttach() {}

    @Override
    public final void onChanged(String value) {}

    /**
     * Sent once the container has loaded its plugins: installs the UCShellJava bridge, once.
     */
    public final void sendEvent(PluginEvent event) {
        // The null check makes sendEvent install only once. install itself has no guard, and each
        // call builds a new adapter and registers another bridge.
        if (adapter == null) {
            install(new UCShellJavaSpec());
        }
    }

    public final void install(ShellBridgeSpec spec) {
        // attach must already have set webView, because the adapter calls into it for every bridge
        // operation.
        NezhaWebView wv = this.webView;
        this.spec = spec;
        adapter = new JsBridgeAdapter(wv, spec);
        JsSdkManager manager = JsSdkManager.Holder.getInstance();
        final JsBridgeAdapter jsBridgeAdapter = adapter;

        // The same value serves as the bridge id and the registry key, so lookups by id find this
        // bridge.
        int hashCode = jsBridgeAdapter.hashCode();
        sdkBridge = new JsBridge(jsBridgeAdapter, manager.dispatcher, manager.apiConfig, hashCode);
        manager.bridges.register(hashCode, sdkBridge);

        Object interfaceObject = spec.create(sdkBridge);
        String interfaceName = spec.getObjectName();
        // An empty name skips exposing the interface. UCShellJavaSpec gives "UCShellJava".
        if (!TextUtils.isEmpty(interfaceName)) {
            adapter.addJavascriptInterface(interfaceObject, interfaceName);
        }

        // The page script defines ucapi.invoke, which stores success and fail callbacks under a
        // generated id and calls UCShellJava.sdkInvoke, or ucweb.startRequest('shell.jsdk.bridge',
        // [method, args, id, mode]) when that exists. It also defines ucapi.on, sdkCallback and
        // sdkEventFire. In iframes it polls for '__polling_result__' every 50 ms and stops after
        // 60 s.
        jsBridgeScript = "(function(e){function g(b){ucapi&&ucapi.debug&&alert('BridgeLog:'+b)}function q(b,a,d){a={errCode:a,ext:d};b.fail&&b.fail.call(this,a)}function m(){return u===f.POLLING?!0:!1}function v(b,a,d,c){if(c)try{c=JSON.parse(decodeURIComponent(c))}catch(e){try{c=JSON.parse(c)}catch(f){c=''}}b=m()?n:w;var h=b[a];void 0!==h?(d===r.OK?h.success&&h.success.call(this,c):q(h,d,c),delete b[a]):g('no callback:'+a)}function x(){var b=(new Date).valueOf();if(0!==p&&6E4<b-p)n={},p=0,g('polling stop');else{var a;a:{b=n;for(a in b)if(b.hasOwnProperty(a)){a=!1;break a}a=!0}if(!a){a='';a=l?ucweb.startRequest('shell.jsdk.bridge',['__polling_result__','','',f.POLLING]):e.UCShellJava.sdkInvoke('__polling_result__','','',f.POLLING);g('pollOnce:'+a);a:if('empty'!==a){try{a=JSON.parse(a)}catch(k){break a}if('[object Array]'===t.call(a))for(var d in a)if(a.hasOwnProperty(d)){var c=a[d];if(void 0!==c.callbackId&&void 0!==c.status&&void 0!==c.result){var b=c.callbackId,h=c.status,c=decodeURIComponent(c.result);v(f.POLLING,b,h,c)}}}setTimeout(x,50)}}}var n={},w={},z=Math.floor(1E4*Math.random()),r={OK:0,ACCESS_DENY:1,INVALID_METHOD:2,INVALID_PARAM:3,UNKNOWN_ERROR:4},f={LOAD_URL:0,POLLING:1},l=!0;window.ucweb&&window.ucweb.startRequest||(l=!1);var u=f.LOAD_URL;self!=top||'uc_smartreader_iframe'==window.name?u=f.POLLING:l=!1;var p=0;e.ucapi=e.ucapi||{};var t=Object.prototype.toString,k;k=e.UCShellJava&&'[object Function]'===t.call(e.UCShellJava.sdkInvoke)?!0:!1;if(k)if(!l&&m())q(args,r.UNKNOWN_ERROR,'Not support iframe');else{e.ucapi.invoke=function(b,a){if(b){var d=b+z++,c={};a&&a.success&&(c.success=a.success,delete a.success);a&&a.fail&&(c.fail=a.fail,delete a.fail);(m()?n:w)[d]=c;c=a=a&&'[object String]'!==t.call(a)?JSON.stringify(a):'';g('invokeNative: '+b+':'+d+':'+c);l?m()?(ucweb.startRequest('shell.jsdk.bridge',[b,c,d,f.POLLING]),p=(new Date).valueOf(),x()):ucweb.startRequest('shell.jsdk.bridge',[b,c,d,f.LOAD_URL]):e.UCShellJava.sdkInvoke(b,c,d,f.LOAD_URL)}else q(a,r.INVALID_PARAM,'method is null')};e.UCShellJava.sdkCallback=function(b,a,d){g('nativeCallback:'+b+':'+a+':'+d);v(f.LOAD_URL,b,a,d)};k=function(){this.listener={}};k.prototype={constructor:this,addEvent:function(b,a){'string'===typeof b&&'function'===typeof a&&('undefined'===typeof this.listener[b]?this.listener[b]=[a]:'undefined'===typeof this.listener[b][a]&&this.listener[b].push(a));return this},fireEvent:function(b,a){if(b&&this.listener[b]){var d=this.listener[b],c;for(c in d)d.hasOwnProperty(c)&&d[c].call(this,a)}return this},removeEvent:function(b){b&&this.listener[b]&&delete this.listener[b];return this}};var y=new k;e.ucapi.on=function(b,a){y.addEvent(b,a)};e.UCShellJava.sdkEventFire=function(b,a){g('nativeEventFire:'+b+':'+a);if(a)try{a=JSON.parse(a)}catch(d){}y.fireEvent(b,a)}}else g('UCShellJava.sdkInvoke not exsit')})(window);";

        Nezha.getInstance(CallbackDispatcher.class).lookup(webView, new CallbackDispatcher.JsCommandHandler() {
            @Override
            public final String onJsCommand(String method, String callbackId, String[] params) {
                // The bridge is read when each command arrives, so the most recent install's
                // bridge and dispatcher are used.
                JsBridge sdkBridge = ShellBridgePlugin.this.sdkBridge;
                JsApiDispatcher dispatcher = sdkBridge.dispatcher;
                int id = sdkBridge.id;
                JsInvokeContext context = sdkBridge.invokeContext;
                String result = "";
                if ("shell.jsdk.bridge".equals(method)) {
                    // The four params match the script's startRequest array: method, args,
                    // callback id and mode. Any other count returns "".
                    if (params.length == 4) {
                        result = dispatcher.dispatch(params[0], params[1], params[2], params[3], id, callbackId, context);
                    }
                } else if (dispatcher.accessChecker == null || dispatcher.accessChecker.isAllowed()) {
                    JsApi api = dispatcher.apiRegistry.findApi(method);
                    if (api != null && api.hasResult()) {
                        result = api.getResult();
                    }
                }
                return result;
            }
        });
    }
}

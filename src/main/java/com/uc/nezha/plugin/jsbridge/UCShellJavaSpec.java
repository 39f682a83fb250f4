/*
 * Bridge spec whose names match the page script: the interface object "UCShellJava" wraps the
 * JsBridge in a ShellJsInterface, and callbacks go to sdkCallback. Events reach the page as
 * non-bubbling, cancelable CustomEvents on document whose detail holds the params JSON.
 */
package com.uc.nezha.plugin.jsbridge;

import com.uc.base.jssdk.JsBridge;
import com.uc.base.jssdk.ShellJsInterface;

public final class UCShellJavaSpec implements ShellBridgeSpec {
    @Override
    public final Object create(JsBridge impl) {
        return new ShellJsInterface(impl);
    }

    @Override
    public final String getObjectName() {
        return "UCShellJava";
    }

    @Override
    public final String getMethodName() {
        return "sdkCallback";
    }

    @Override
    public final String getScriptTemplate() {
        return "javascript:var _ucEvent = new CustomEvent('%1$s', {detail:%2$s,bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)}";
    }
}

package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXEvent;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for the Weex SDK's component base (not served). A component belongs to an instance,
 * which hands it the activity lifecycle; its host view is made by {@link #createView()};
 * {@link #updateProperties(Map)} stores attributes and calls the {@link WXComponentProp} setters,
 * as the engine does when a page sets them.
 */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mData = basicComponentData;
        if (instance != null) {
            instance.addComponent(this);
        }
    }

    protected T initComponentHostView(@NonNull Context context) {
        return null;
    }

    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mData.mRef;
    }

    public WXAttr getAttrs() {
        return mData.getAttrs();
    }

    public WXStyle getStyles() {
        return mData.getStyles();
    }

    public WXEvent getEvents() {
        return mData.getEvents();
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }

    public void updateProperties(Map<String, Object> props) {
        getAttrs().putAll(props);
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop == null || !props.containsKey(prop.name()) || method.getParameterTypes().length != 1) {
                continue;
            }
            String value = String.valueOf(props.get(prop.name()));
            Class<?> type = method.getParameterTypes()[0];
            try {
                if (type == float.class) {
                    method.invoke(this, Float.parseFloat(value));
                } else if (type == boolean.class) {
                    method.invoke(this, Boolean.parseBoolean(value));
                } else {
                    method.invoke(this, value);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot set " + prop.name() + " to " + value, e);
            }
        }
    }

    public void notifyAppearStateChange(String wxEventType, String direction) {
    }

    public void recycled() {
    }

    public void destroy() {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }
}

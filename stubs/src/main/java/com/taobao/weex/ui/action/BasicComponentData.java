package com.taobao.weex.ui.action;

import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXEvent;
import com.taobao.weex.dom.WXStyle;

/**
 * Stand-in for the Weex SDK's component description (not served): ref, type, attributes, styles
 * and the events listened to.
 */
public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;
    private final WXAttr mAttrs = new WXAttr();
    private final WXStyle mStyles = new WXStyle();
    private final WXEvent mEvents = new WXEvent();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public WXAttr getAttrs() {
        return mAttrs;
    }

    public WXStyle getStyles() {
        return mStyles;
    }

    public WXEvent getEvents() {
        return mEvents;
    }
}

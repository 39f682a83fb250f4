/*
 * Defines the steps of a picture flow: init with a context, start from a view, process a picture,
 * then cancel or finish. The single result goes to the public listener through dispatchResult.
 */
package com.bririlin.takephoto.impl;

import android.content.Context;

public abstract class FlowProcessor {
    public IFlowProcessListener listener;
    public abstract void init(Context context);
    public abstract void start(final BaseView caller);
    public abstract void process(Context context, Picture picture);
    public abstract void cancel();
    public abstract void finish();
    public abstract Picture getPicture();
    // Delivers the result once, then releases the listener
    public final void dispatchResult(IFlowProcessListener.FLOW_STEP step, Picture result) {
        // The listener is cleared after onResult returns, so a listener set inside that callback
        // is dropped too.
        IFlowProcessListener listener = this.listener;
        if(listener!=null) {
            listener.onResult(step, result);
            this.listener = null;
        }
    }

}

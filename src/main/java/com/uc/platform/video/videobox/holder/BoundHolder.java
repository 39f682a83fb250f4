/*
 * Wraps a model so that two holders compare equal when their models do. EventDispatcher compares
 * processors with equals, so when processors are holders, this decides which player listeners
 * receive an event.
 */
package com.uc.platform.video.videobox.holder;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.model.VideoBoxMarker;

public abstract class BoundHolder<T extends VideoBoxMarker> implements UriProcessor<T> {

    protected T model;

    public BoundHolder(T model) {
        this.model = model;
    }

    @Override
    public final T getTarget() {
        return model;
    }

    @Override
    public boolean equals(Object obj) {
        // With a null model or an argument that is not a holder, equality falls back to identity.
        if (!(obj instanceof BoundHolder) || model == null) {
            return super.equals(obj);
        }
        return model.equals(((BoundHolder) obj).model);
    }
}

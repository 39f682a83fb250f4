/*
 * Holds only State, an empty annotation type with source retention, which is dropped at compile
 * time.
 */
package com.uc.platform.video.videobox.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VideoTranslationListener {


    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

}

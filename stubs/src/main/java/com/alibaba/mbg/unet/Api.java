package com.alibaba.mbg.unet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the marker annotation of the native network library's Java API (libunet, not
 * served). It marks the types the library keeps stable for its callers.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Api {
}

/*
 * Fills an EfsConfig and reports whether loading succeeded.
 */
package com.efs.sdk.base.config;

public interface ConfigLoader {
  boolean load(EfsConfig config);
}

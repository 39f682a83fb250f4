/*
 * Reports whether a file exists at a path, giving false for null.
 */
package com.uc.share.sdk.util;

import java.io.File;

public final class FileUtil {
  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }
}

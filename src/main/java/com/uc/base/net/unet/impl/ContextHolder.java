/*
 * Holds one process-wide Android Context in a public static field.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;

public final class ContextHolder
{
  public static Context sContext;
}

/*
 * Holds a mutable, insertion-ordered list of Plugin subclasses.
 */
package com.uc.nezha.plugin;

import java.util.ArrayList;
import java.util.List;

public final class PluginContext {
  public List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
}

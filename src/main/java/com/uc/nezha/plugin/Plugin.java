/*
 * Base class for web-view plugins. attach binds the plugin to a NezhaWebView, marks it alive and
 * calls onAttach, then registers the plugin as a listener in the shared Properties registry for
 * each name from getEventNames. Because onAttach runs before registration, a subclass can prepare
 * state its listener callbacks rely on; a null name array registers nothing.
 */
package com.uc.nezha.plugin;

import android.os.Handler;
import android.os.Looper;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.property.Properties;
import com.uc.nezha.property.Properties.Listener;
import com.uc.nezha.property.WeakList;
import com.uc.webview.export.WebSettings;

import java.util.Map;

public abstract class Plugin implements Listener {
  private boolean enabled;
  public NezhaWebView webView;
  public String jsBridgeScript = "";
  /**
   * Volatile so that isAlive sees the value attach writes, even when read from another thread.
   */
  public volatile boolean alive;
  protected Handler mMainHandler = new Handler(Looper.getMainLooper());
  
  protected abstract String[] getEventNames();
  
  protected abstract void onAttach();

  @Override
  public final boolean isAlive() {
    return alive;
  }

  public final WebSettings getSettings() {
    // The field is read once into a local, and the method returns null when no web view is
    // attached.
    NezhaWebView webView = this.webView;
    return webView == null ? null : webView.getSettings();
  }

  public final void attach(NezhaWebView webView, boolean enabled) {
    this.webView = webView;
    this.enabled = enabled;
    alive = true;
    onAttach();
    String[] names = getEventNames();
    if (names == null) {
      return;
    }
    // register this plugin once as listener for each event name
    for (String name: names) {
      Map<String, WeakList<Listener>> listenerDict = Properties.Holder.getInstance().listeners;
      WeakList<Listener> listeners = listenerDict.get(name);
      if (listeners != null) {
        WeakList<Listener> cloned = new WeakList<Listener>();
        cloned.addAll(listeners);
        int size = cloned.size();
        boolean contains = false;
        for (int j = 0; j < size; j = j+1) {
          // Identity comparison against a copy of the list keeps registration unique: calling
          // attach twice with the same names leaves one entry per name.
          if (cloned.get(j) == this) {
            contains = true;
            break;
          }
        }
        if (!contains) {
          listeners.add(this);
        }
      } else {
        listeners = new WeakList<Listener>();
        listeners.add(this);
        listenerDict.put(name, listeners);
      }
    }
  }
}

/*
 * Lazily creates one shared UnetEngineImpl and hands the same instance to every later caller.
 * newEngine reads the volatile engine field first and returns without locking once it is set. When
 * it is still null, the check is repeated under engineLock so that racing first calls build only
 * one engine. Only the first call applies its config; later configs are ignored. After creation,
 * tasks queued in pendingTasks are posted to the engine in list order, and the list is then
 * cleared.
 */
package com.uc.base.net.unet.impl;

import android.os.SystemClock;

import com.uc.base.net.unet.Engine;
import com.uc.base.net.unet.EngineFactory;
import com.uc.base.net.unet.UnetLog;

import java.util.LinkedList;
import java.util.List;

public final class EngineProvider
  extends EngineFactory
{
  /**
   * Drained into the new engine and cleared right after its first creation; the list itself is not
   * synchronized.
   */
  private List<Runnable> pendingTasks = new LinkedList<>();
  private Object engineLock = new Object();
  private volatile UnetEngineImpl engine;
  
  private EngineProvider() {}
  
  @Override
  public final Engine newEngine(Engine.EngineConfig config)
  {
    if (this.engine != null) {
      return this.engine;
    }
    // The uptime readings only feed the two debug timing logs.
    long l = SystemClock.uptimeMillis();
    synchronized (this.engineLock)
    {
      if (this.engine != null) {
        return this.engine;
      }
      this.engine = new UnetEngineImpl();
      this.engine.setConfig(config);
    }
    UnetLog.debug("new_unet", "createEngine cost:" + (SystemClock.uptimeMillis() - l), new Object[0]);
    l = SystemClock.uptimeMillis();
    // Runs outside engineLock; each queued task is posted in insertion order.
    for (Runnable task : this.pendingTasks) {
      this.engine.post(task);
    }
    UnetLog.debug("new_unet", "add post calls to unet engine cost:" + (SystemClock.uptimeMillis() - l) + " count:" + this.pendingTasks.size(), new Object[0]);
    this.pendingTasks.clear();
    return this.engine;
  }
  
  /**
   * Returns null until newEngine has created the engine.
   */
  public final UnetEngineImpl getEngine()
  {
    synchronized (this.engineLock)
    {
      UnetEngineImpl currentEngine = this.engine;
      return currentEngine;
    }
  }
  
  /**
   * Initialization-on-demand holder: the single EngineProvider is built when the class is first
   * used, with thread safety coming from class loading.
   */
  public static final class SingletonHolder
  {
    private static final EngineProvider instance = new EngineProvider();
    
    public static EngineProvider getInstance()
    {
      return instance;
    }
  }
}

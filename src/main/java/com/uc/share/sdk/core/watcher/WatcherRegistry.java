/*
 * Keeps weak sets of watchers per Watcher interface and hands out one proxy per interface that
 * broadcasts calls to them. register finds each Watcher-derived interface a watcher's class
 * implements, directly, through super-interfaces or through superclasses, and files the watcher
 * under each one. The invocation handler reads those sets back through getWatchers. Each map is
 * guarded by synchronizing on itself.
 */
package com.uc.share.sdk.core.watcher;

import com.uc.share.sdk.base.watcher.Watcher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WatcherRegistry {
  private static final Map<Class, Set<WatcherRef>> watchersByInterface = new HashMap(8);
  private static final Map<Class, Object> proxies = new HashMap(8);
  /**
   * Interface lists per concrete watcher class, computed on first registration and reused
   * afterwards.
   */
  private static final Map<Class, ArrayList<Class<? extends Watcher>>> interfaceCache = new HashMap(8);

  /**
   * Throws IllegalArgumentException for a null watcher. For example, a ShareResultReporter is
   * filed under both ShareListener and Watcher, since Watcher itself is collected.
   */
  public static <T extends Watcher> void register(T t) {
    for (Class cls : collectInterfaces(t)) {
      if (t == null) {
        throw new IllegalArgumentException("watcher is null..");
      } else if (cls == null || !cls.isInterface()) {
        throw new IllegalArgumentException("interface class is illegal..");
      } else {
        synchronized (watchersByInterface) {
          Set<WatcherRef> set = watchersByInterface.get(cls);
          WatcherRef watcherRef = new WatcherRef(t);
          if (set == null) {
            set = new HashSet<>();
            watchersByInterface.put(cls, set);
          }
          // Equality on hash plus identity keeps one entry per live watcher, so registering the
          // same object twice, or meeting an interface listed twice, adds nothing more.
          if (!set.contains(watcherRef)) {
            set.add(watcherRef);
          }
        }
      }
    }
  }

  public static <T extends Watcher> T getProxy(Class<T> cls) {
    synchronized (proxies) {
      Object t = proxies.get(cls);
      if (t == null) {
        // Created lazily and cached, so every caller gets the same proxy for a given interface.
        t = Proxy.newProxyInstance(WatcherRegistry.class.getClassLoader(), new Class[]{cls}, new WatcherInvocationHandler(cls));
        proxies.put(cls, t);
      }
      return (T) t;
    }
  }

  static Set<WatcherRef> getWatchers(Class<?> cls) {
    // A copy taken under the lock lets callers iterate without holding it; an unregistered
    // interface yields an empty set.
    Set<WatcherRef> hashSet = new HashSet<>();
    synchronized (watchersByInterface) {
      Set<WatcherRef> set = watchersByInterface.get(cls);
      if (set != null) {
        hashSet.addAll(set);
      }
    }
    return hashSet;
  }

  private static <T extends Watcher> ArrayList<Class<? extends Watcher>> collectInterfaces(T t) {
    if (t == null) {
      throw new IllegalArgumentException("watcher is null..");
    }
    synchronized (interfaceCache) {
      Class cls = t.getClass();
      if (interfaceCache.get(cls) == null) {
        ArrayList arrayList = new ArrayList();
        // Walks superclasses up to Object, so interfaces declared on a parent class count for the
        // subclass.
        while (cls != null && cls != Object.class) {
          collectInterfacesRecursive(cls, arrayList);
          cls = cls.getSuperclass();
        }
        interfaceCache.put(t.getClass(), arrayList);
        if (arrayList.size() > 5) {
          new StringBuilder("too many interface implement in this watcher class: ").append(t.getClass().getSimpleName()).append("@").append(t.hashCode()).append(", the count is ").append(arrayList.size());
        }
      }
      return interfaceCache.get(t.getClass());
    }
  }

  private static <T extends Watcher> void collectInterfacesRecursive(Class<?> cls, ArrayList<Class<? extends Watcher>> arrayList) {
    if (cls != null) {
      Class[] interfaces = cls.getInterfaces();
      if (interfaces != null && interfaces.length > 0) {
        int length = interfaces.length;
        int i = 0;
        while (i < length) {
          if (isWatcherInterface(interfaces[i])) {
            arrayList.add(interfaces[i]);
          }
          // Recurses into each interface so inherited Watcher-derived super-interfaces are
          // collected too; an interface reached by two paths is appended twice.
          collectInterfacesRecursive(interfaces[i], arrayList);
          i++;
        }
      }
    }
  }

  /**
   * True for Watcher or any interface extending it at any depth; classes, null and Object give
   * false.
   */
  private static boolean isWatcherInterface(Class<?> cls) {
    if (cls == null || !cls.isInterface() || cls == Object.class) {
      return false;
    }
    if (cls == Watcher.class) {
      return true;
    }
    Class[] interfaces = cls.getInterfaces();
    if (interfaces != null) {
      for (Class superInterface : interfaces) {
        if (isWatcherInterface(superInterface)) {
          return true;
        }
      }
    }
    return false;
  }
}

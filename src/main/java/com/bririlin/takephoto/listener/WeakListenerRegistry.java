/*
 * Keeps a process-wide singleton list of weak references to event listeners. Listeners can be
 * collected without being removed first. Add and remove sweep out cleared references as they scan.
 * Notify skips any that are cleared. All three methods lock the same instance, so changes and
 * notification never overlap. Errors are sent to Logger2.logError, so with debugging on they
 * surface as AssertionError, which these Exception handlers do not catch.
 */
package com.bririlin.takephoto.listener;

import com.bririlin.takephoto.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class WeakListenerRegistry {
    public static int listenerCount = 0;
    public static int defaultCount = 1;
    public interface Listener {
        public void onEvent(int eventType);
    }
    /**
     * Holds each listener at most once, compared by identity, and in the order they were added.
     */
    private List<WeakReference<Listener>> mList = new ArrayList<WeakReference<Listener>>();

    /**
     * The holder class is loaded on first use, so the one instance is created lazily without
     * explicit locking.
     */
    public static WeakListenerRegistry getInstance() {
        return WeakListenerRegistry.InstanceHolder.instance;
    }
    public synchronized void addListener(Listener listener) {
        try {
            boolean shouldAddListener = true;
            // Drop references whose listener has been garbage collected
            List<WeakReference<?>> recycledReferences = new ArrayList<WeakReference<?>>();
            for(WeakReference<Listener> item: mList) {
                if(item.get() == null) {
                    recycledReferences.add(item);
                } else if(item.get() == listener) {
                    // A listener that is already registered is not added again. The loop stops
                    // here, so cleared references after this point stay until a later call.
                    shouldAddListener = false;
                    break;
                }
            }
            // The cleared references are removed after the loop because removing inside the
            // for-each loop would break the iteration.
            mList.removeAll(recycledReferences);
            if(shouldAddListener) {
                mList.add(new WeakReference<Listener>(listener));
            }
        } catch(Exception e) {
            Logger2.logError("",e);
        }
    }
    public synchronized void removeListener(Listener listener) {
        try{
            List<WeakReference<?>> recycledReferences = new ArrayList<WeakReference<?>>();
            for(WeakReference<Listener> item: mList) {
                if(item.get() == null) {
                    recycledReferences.add(item);
                } else if(item.get() == listener) {
                    // Removing inside the loop is followed at once by break, so the iterator is
                    // never advanced after the list has changed.
                    mList.remove(item);
                    break;
                }
            }
            mList.removeAll(recycledReferences);
        }catch(Exception e) {
            Logger2.logError("",e);
        }
    }
    public synchronized void notifyListeners(int eventType) {
        try{
            // Listeners run while the lock is held, so any that call back into this registry must
            // do so on the same thread.
            for(WeakReference<Listener> item: mList) {
                Listener temp = item.get();
                if(temp != null) {
                    temp.onEvent(eventType);
                }
            }
        }catch(Exception e) {
            Logger2.logError("",e);
        }
    }
    static final class InstanceHolder {
        private static final WeakListenerRegistry instance = new WeakListenerRegistry();
    }
}

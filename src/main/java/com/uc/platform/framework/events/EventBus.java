/*
 * Delivers named events with optional Bundle parameters to one weakly held EventListener.
 * postEvent and postEventDelayed pack the name and parameters into a Message for EventHandler.
 * handleMessage unpacks it and calls dispatchEvent, which calls the listener directly on the main
 * thread and posts the event otherwise. The single instance lives in InstanceHolder.
 */
package com.uc.platform.framework.events;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 事件分发器，事件会投递与UI线程
 */
public final class EventBus implements EventSender {

    private static String bundleKey = "key_bundle_data";
    private static String eventNameKey = "key_event_name";
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * instance, meaning the thread that first loads InstanceHolder, and that thread needs a
     * Looper.
     */
    private Handler mHandler = new EventHandler(this);

    /**
     * Held weakly, so the listener must be strongly referenced elsewhere; once it is collected,
     * events are dropped silently.
     */
    private WeakReference<EventListener> listenerRef;

    /**
     * Install the event listener.
     */
    public static void setListener(EventListener listener) {
        InstanceHolder.INSTANCE.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Get the shared EventBus instance
     */
    public static EventSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EventBus() {
    }

    private EventListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    @Override
    public final void postNamedEvent(String event) {
        postEvent(event, null);
    }

    @Override
    public final void postEvent(String event, Bundle params) {
        mHandler.sendMessage(buildMessage(event, params));
    }

    @Override
    public final void dispatchEvent(String event, Bundle params) {
        final boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            if (getListener() != null) {
                getListener().onEvent(event, params);
            }
        } else {
            postEvent(event, params);
        }
    }

    /**
     * The name is always stored and params only when non-null, so handleMessage reads back null
     * for a parameterless event. what is 1, the only code handleMessage accepts.
     */
    private static Message buildMessage(String event, Bundle params) {
        Bundle data = new Bundle();
        if (params != null) {
            data.putBundle(bundleKey, params);
        }
        data.putString(eventNameKey, event);

        Message msg = Message.obtain();
        msg.what = 1;
        msg.setData(data);
        return msg;
    }

    @Override
    public final void postEventDelayed(String event, long delayMills) {
        // The delay runs on the uptime clock, so time the device spends in deep sleep does not
        // count.
        mHandler.sendMessageDelayed(buildMessage(event, null), delayMills);
    }

    static final class InstanceHolder {
        private static EventBus INSTANCE = new EventBus();
    }

    static final class EventHandler extends Handler {

        /**
         * If this reference has been cleared, handleMessage ignores the message.
         */
        private WeakReference<EventSender> dispatcherRef;

        public EventHandler(EventSender dispatcher) {
            dispatcherRef = new WeakReference<>(dispatcher);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what != 1 || dispatcherRef.get() == null) {
                return;
            }
            Bundle data = msg.getData();
            String event = data.getString(eventNameKey);
            Bundle params = data.getBundle(bundleKey);
            dispatcherRef.get().dispatchEvent(event, params);
        }
    }
}

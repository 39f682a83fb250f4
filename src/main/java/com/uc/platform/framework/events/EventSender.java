package com.uc.platform.framework.events;

import android.os.Bundle;

/**
 * postEvent and postEventDelayed always queue, while dispatchEvent may call the listener
 * immediately.
 */
public interface EventSender {

    /**
     * 投递一个事件，参数可以为空
     *
     * @param event  事件名称
     * @param params 事件参数
     */
    void postEvent(String event, Bundle params);

    /**
     * 在主线程立即调用监听器处理事件, 其他线程则投递到消息队列
     *
     * @param event  事件名称
     * @param params 事件参数
     */
    void dispatchEvent(String event, Bundle params);

    /**
     * 投递一个无参数的命名事件
     *
     * @param event 事件名称
     */
    void postNamedEvent(String event);

    /**
     * 延时投递事件，时间为UpTimeMills
     *
     * @param event      事件名称
     * @param delayMills 延时的毫秒数
     */
    void postEventDelayed(String event, long delayMills);
}

/*
 * Turns one aggregated monitor-point data set and its dimension values into a pooled UTEvent, then
 * hands it to the log store as a LogEntry. reportAggregate fills the event's args in this order:
 * common dimensions, the dimension map without commitDay, then a JSON string holding meta, the
 * event id and the data set. sendEvent wraps the event in a LogEntry. The data set, the JSON array
 * and the event are each returned to ObjectPool once their contents have been copied out, so
 * callers must not use them after the call.
 */
package com.alibaba.appmonitor.aggregate;

import com.alibaba.analytics.core.model.LogEntry;
import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.core.store.LogStoreManager;
import com.alibaba.appmonitor.common.CommonDimensions;
import com.alibaba.appmonitor.common.MetaInfo;
import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.event.MonitorPointEvent;
import com.alibaba.appmonitor.event.UTEvent;
import com.alibaba.appmonitor.model.UTDimensionValueSet;
import com.alibaba.appmonitor.pool.ObjectPool;
import com.alibaba.appmonitor.pool.ReuseJSONArray;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 静态聚合事件上报
 */
public final class AggregateEventReporter {

    /**
     * Does nothing when the dimension set has no event id; in that case the caller's dataSet is
     * not returned to the pool.
     */
    public static void reportAggregate(UTDimensionValueSet dimensions, MonitorPointEvent dataSet) {
        Integer eventId = dimensions.getEventId();
        if(eventId != null) {
            // The event type only picks the args key under which the JSON payload is stored
            // further down.
            EventType eventType = EventType.getEventType(eventId);
            //上报LogStoreMgr
            UTEvent event = ObjectPool.getInstance().poll(UTEvent.class);
            // Every aggregate report goes out under the fixed id 6699; the dimension set's own id
            // travels inside the JSON as _event_id.
            event.eventId = 6699;
            event.arg1 = dataSet.module;
            event.arg2 = dataSet.monitorPoint;

            //CommonDimensions
            event.args.putAll(CommonDimensions.getCommonDimensions());

            //AggregateEvent
            if(dimensions.getMap() != null) {
                // This runs after the common dimensions, so a key present in both maps keeps the
                // dimension value.
                event.args.putAll(dimensions.getMap());
                // Removing after both putAll calls drops commitDay whichever map it came from.
                event.args.remove("commitDay");
            }

            Map<String, Object> aggregateEvent = new HashMap<String, Object>();
            aggregateEvent.put("meta", MetaInfo.getMeta());
            aggregateEvent.put("_event_id", eventId);
            ReuseJSONArray dataArray = ObjectPool.getInstance().poll(ReuseJSONArray.class);
            // The data set must be serialized before it is offered back on the next line, because
            // after the offer it belongs to the pool.
            dataArray.add(dataSet.toJsonObject());
            ObjectPool.getInstance().offer(dataSet);

            aggregateEvent.put("data", dataArray);
            // toJSONString copies the array into a string here, so the array can go back to the
            // pool after sending; the payload looks like {"meta":…,"_event_id":…,"data":[{…}]}.
            event.args.put(eventType.getAggregateEventArgsKey(), JSON.toJSONString(aggregateEvent));
            // Written last, so it overrides any same-named key taken from the dimension maps.
            event.args.put(LogField.EVENTID.toString(), "6699");

            sendEvent(event);
            ObjectPool.getInstance().offer(dataArray);
        }
    }

    /**
     * 发送事件
     */
    public static void sendEvent(UTEvent event) {
        // The event is offered back to the pool right after the entry is added, so callers must
        // not touch it after sendEvent.
        LogEntry logEvent = new LogEntry(event.page, String.valueOf(event.eventId),
            event.arg1, event.arg2, event.arg3, event.args);
        LogStoreManager.getInstance().add(logEvent);
        // 回收事件对象到对象池
        ObjectPool.getInstance().offer(event);
    }
}

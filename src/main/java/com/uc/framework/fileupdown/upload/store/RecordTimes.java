/*
 * Holds a record's stored creation, state-change and finish timestamps.
 */
package com.uc.framework.fileupdown.upload.store;

public final class RecordTimes {
    public long createTime;
    long stateUpdateTime;
    public long finishTime;
}

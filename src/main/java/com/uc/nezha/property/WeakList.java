/*
 * List of weak references that share one ReferenceQueue, which lets purgeCleared drop exactly the
 * references the collector has cleared.
 */
package com.uc.nezha.property;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弱引用列表，已回收的元素在size()/isEmpty()时清除
 */
public final class WeakList<E> {
    private List<WeakReference<E>> mList = null;
    private ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

    public WeakList() {
        this.mList = new ArrayList<WeakReference<E>>();
    }

    public final int size() {
        purgeCleared();
        return mList.size();
    }

    private boolean isEmpty() {
        purgeCleared();
        return mList.isEmpty();
    }

    public final boolean add(E e)
    {
        return mList.add(new WeakReference<E>(e, queue));

    }

    /**
     * No purge happens here, so an element that was collected but not yet purged comes back null.
     */
    public final E get(int location) {
        return mList.get(location).get();
    }

    public final boolean addAll(WeakList<? extends E> collection) {
        for (int i = 0; i < collection.size(); ++i) {
            add(collection.get(i));
        }
        return !collection.isEmpty();
    }

    private void purgeCleared() {
        while (true) {
            Reference<? extends Object> reference = queue.poll();//获取至队列头部
            if (reference == null) {
                return;
            }
            // Removal matches the same WeakReference object that add stored, since references
            // compare by identity.
            mList.remove(reference);
        }
    }
}

package com.uc.util.base.collection;

import java.util.ArrayList;

/**
 * A list read by index whose slots may hold null; callers skip the null ones.
 */
public class SparseList<T> {
    private final ArrayList<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized T get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public synchronized int size() {
        return items.size();
    }
}

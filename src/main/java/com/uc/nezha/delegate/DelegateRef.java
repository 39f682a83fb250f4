/*
 * Weak handle to a delegate used as a set element. It keeps the referent's hash code from
 * construction, so the hash stays stable after the referent is collected.
 */
package com.uc.nezha.delegate;

import java.lang.ref.WeakReference;

public final class DelegateRef<T extends Delegate> {
    private int hash;
    private WeakReference<Object> ref;

    DelegateRef(Object object) {
        hash = object.hashCode();
        ref = new WeakReference<Object>(object);
    }

    /**
     * 获取引用对象
     */
    public final Object getDelegate() {
        return (ref != null) ? ref.get() : null;
    }

    /**
     * 重写Equals方法
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DelegateRef)) {
            return false;
        }
        DelegateRef other = (DelegateRef) o;
        if (this.hash != other.hash) {
            return false;
        } else {
            Object obj1 = getDelegate();
            Object obj2 = other.getDelegate();

            // Two cleared references never count as equal; live ones match only when they point to
            // the same object.
            if (obj1 == null && obj2 == null) {
                return false;
            }
            return obj1 == obj2;
        }
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}

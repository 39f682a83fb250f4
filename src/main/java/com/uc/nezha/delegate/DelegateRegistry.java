/*
 * Keeps, per delegate interface, a set of weak DelegateRefs, so registering a delegate does not
 * keep it alive. register adds an instance under an interface type and getDelegates returns the
 * instances still reachable; both lock on delegateSets.
 */
package com.uc.nezha.delegate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 委托注册表，按接口类型保存委托的弱引用
 */
public final class DelegateRegistry {
    private static final Map<Class, Set<DelegateRef>> delegateSets; //接口类型，接口引用

    private static final Map<Class, Object> delegateValues;

    static {
        delegateSets = new HashMap<Class, Set<DelegateRef>>();
        delegateValues = new HashMap<Class, Object>();
    }

    /**
     * @param clz 委托接口类型
     * @return 该接口下仍存活的所有代理，没有时返回null
     */
    public static <T extends Delegate> Set<T> getDelegates(Class<T> clz) {
        synchronized (delegateSets) {
            Set<DelegateRef> set = delegateSets.get(clz);
            // A missing or empty set gives null, but a set whose referents have all been collected
            // gives an empty set.
            if (set != null && set.size() > 0) {
                Set result = new HashSet();
                for (DelegateRef ref : set) {
                    Object real = ref.getDelegate();
                    if (real != null) {
                        result.add(real);
                    }
                }
                return ((result != null) ? result : null);
            }
            return null;
        }
    }

    /**
     * 注册委托实现
     *
     * @param delegate 委托实例
     * @param clz      委托类别
     */
    public static <T extends Delegate> void register(T delegate, Class<T> clz) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate is null..");
        }
        // Only interface types may serve as keys, e.g. register(impl, NetworkDelegate.class).
        if (!clz.isInterface()) {
            throw new IllegalArgumentException("interface class is illegal..");
        }
        synchronized (delegateSets) {
            Set<DelegateRef> set = delegateSets.get(clz);
            DelegateRef delegateRef = new DelegateRef(delegate);
            if (set == null) {
                set = new HashSet<DelegateRef>();
                delegateSets.put(clz, set);
            }
            // DelegateRef equality is by hash and identity, so registering the same live instance
            // twice stores it once.
            if (!set.contains(delegateRef)) {
                set.add(delegateRef);
            }
        }
    }
}

/*
 * An empty final class with no fields or methods, so its instances carry only their identity.
 */
package com.uc.platform.weex.component.viedeo;

public final class ComponentLock {
}

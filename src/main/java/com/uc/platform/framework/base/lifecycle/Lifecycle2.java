/*
 * Marker interface: a Service subtype that adds no methods of its own.
 */
package com.uc.platform.framework.base.lifecycle;

import com.uc.platform.framework.service.Service;

public interface Lifecycle2 extends Service {
}

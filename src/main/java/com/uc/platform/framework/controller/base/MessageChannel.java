/*
 * Combines message delivery and foreground callbacks into one listener type.
 */
package com.uc.platform.framework.controller.base;

import com.uc.platform.framework.base.lifecycle.ForegroundListener;

public interface MessageChannel extends MessageListener, ForegroundListener {
}

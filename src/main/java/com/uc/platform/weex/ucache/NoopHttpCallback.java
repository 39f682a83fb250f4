/*
 * Implements the stats sink with an onStats that does nothing.
 */
package com.uc.platform.weex.ucache;

import com.uc.ucache.base.StatsSink;

public final class NoopHttpCallback implements StatsSink {
    @Override
    public final void onStats() {
    }
}

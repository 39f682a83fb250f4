/*
 * Checks that take returns the entry and removes it only when its flag is true, and that a put
 * with an empty key leaves nothing to take.
 */
package com.uc.platform.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {

    @Test
    public void takeKeepsOrRemovesTheEntry() {
        // The instance is a shared singleton, so its entries outlive the test.
        MemoryCache cache = MemoryCache.Holder.getInstance();
        cache.put("event_info", "v");
        cache.put("", "ignored");
        assertEquals("v", cache.take("event_info", false));
        assertEquals("v", cache.take("event_info", true));
        assertNull(cache.take("event_info", true));
        assertNull(cache.take("", false));
    }
}

// Stand-in for the Apollo engine's preloader (com.UCMobile.Apollo, not served by any registry).
// Nothing is preloaded without the engine, so there is nothing to remove.
package com.UCMobile.Apollo;

public class MediaPreload {
    public static void Remove(String url) {
    }
}

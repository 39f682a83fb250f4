// Stand-in for the Apollo engine's global settings (com.UCMobile.Apollo, not served by any registry).
package com.UCMobile.Apollo;

public class Global {
    /** Directory the native engine would be loaded from. */
    public static String gApolloSoPath;
}

package unet.org.chromium.net;

/**
 * Stand-in for the native network library's Chromium NetworkChangeNotifier (libunet, not served).
 * The Java engine in com.alibaba.mbg.unet.host opens its connections per request through OkHttp and
 * needs no network-change signal, so there is nothing to register.
 */
public final class NetworkChangeNotifier {
    public static void init() {
    }

    public static void registerToReceiveNotificationsAlways() {
    }
}

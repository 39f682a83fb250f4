// Stand-in for io.flutter.embedding.android.SplashScreenProvider (Flutter, not served).
package io.flutter.embedding.android;

public interface SplashScreenProvider {
    SplashScreen provideSplashScreen();
}

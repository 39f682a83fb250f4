// Stand-in for flutter_boost's FlutterActivityAndFragmentDelegate (not served), under the shrunk
// names its callers use (a_3 the host, pX onAttach, pY onCreateView, pV/pW the container url and
// params). No Dart runs: the container view shows the page url, and back pops the only route.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.e;

import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

public class a_2 {
    public interface a_3 {
        Context getContext();

        Activity getActivity();

        Lifecycle getLifecycle();

        FlutterView.TransparencyMode getTransparencyMode();

        SplashScreen provideSplashScreen();

        FlutterEngine provideFlutterEngine(Context context);

        PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine);

        void configureFlutterEngine(FlutterEngine flutterEngine);

        String pV();

        Map pW();
    }

    private a_3 host;
    private FlutterEngine engine;
    private PlatformPlugin platformPlugin;
    private FlutterView flutterView;

    public a_2(a_3 host) {
        this.host = host;
    }

    public void pX() {
        engine = host.provideFlutterEngine(host.getContext());
        if (engine == null) {
            engine = e.pE().aki;
        }
        platformPlugin = host.providePlatformPlugin(host.getActivity(), engine);
        host.configureFlutterEngine(engine);
    }

    public View pY() {
        flutterView = new FlutterView(host.getContext(), host.getTransparencyMode(), host.pV());
        return flutterView;
    }

    /**
     * Empty here, whereas the Flutter embedding's delegate reports each lifecycle change to the
     * engine through its lifecycle channel.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
        flutterView = null;
    }

    public void onDetach() {
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }
    }

    public void release() {
        host = null;
        engine = null;
    }

    /**
     * Dropped here; the Flutter embedding's delegate forwards permission results, activity results
     * and low memory to the engine.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
        engine.getPlatformChannel().popSystemNavigator();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLowMemory() {
    }
}

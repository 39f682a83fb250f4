/*
 * Hosts a Flutter page inside a Fragment by creating a boost helper on attach and forwarding
 * lifecycle, permission, back, activity-result and low-memory callbacks to it. The helper is
 * created and its pX called in onAttach, its pY supplies the view in onCreateView, and onDetach
 * releases and clears it, so it exists only between those two callbacks. In return the fragment
 * answers the helper's configuration queries. These cover the transparency mode, page url and
 * params read from its arguments, the engine from e.pE(), a PlatformPlugin, and a splash screen
 * and engine configuration taken from the host activity when it supports them.
 */
package com.uc.platform.sample.main.ui.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.containers.a_2;
import com.idlefish.flutterboost.e;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.sample.main.ui.DefaultPresenter;

import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.Map;

/**
 * Flutter Fragment
 *
 */
@Route(path = "/flutter/flutterFragment")
public class FlutterFragment extends BaseFragment<DefaultPresenter> implements a_2.a_3 {

    private a_2 boostHelper;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 初始化 Flutter 容器代理
        boostHelper = new a_2(this);
        // pX is called here, before onCreateView calls pY on the same instance.
        boostHelper.pX();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // create the view through the boost delegate
        return boostHelper.pY();
    }

    @Override
    public void onStart() {
        super.onStart();
        boostHelper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        boostHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        boostHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        boostHelper.onStop();
    }

    @Override
    public void onDestroyView() {
        // The helper's view teardown runs after the fragment's own, and onDetach finishes the rest
        // later.
        super.onDestroyView();
        boostHelper.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The order is onDetach, then release, then null; after this no forwarding method may run,
        // since each one dereferences boostHelper.
        boostHelper.onDetach();
        boostHelper.release();
        boostHelper = null;
    }

    @Override
    @ActivityCallThrough
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        boostHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Always reports the back press as consumed and leaves it to the helper to decide what the
     * press does.
     */
    @Override
    @ActivityCallThrough
    public boolean onBackPressed() {
        boostHelper.onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike most other overrides this one does not call super, so results reach only the
        // helper.
        boostHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        boostHelper.onLowMemory();
    }

    /**
     * configure FlutterEngine implements
     * using boost flutter engine by default
     */
    @Override
    @NonNull
    public final FlutterView.TransparencyMode getTransparencyMode() {
        // Reads "flutterview_transparency_mode" from the arguments and defaults to transparent.
        // getArguments must be non-null, and valueOf throws IllegalArgumentException if the stored
        // name matches no TransparencyMode constant.
        return FlutterView.TransparencyMode.valueOf(
                getArguments().getString("flutterview_transparency_mode", FlutterView.TransparencyMode.transparent.name()));
    }

    @Override
    @Nullable
    public SplashScreen provideSplashScreen() {
        FragmentActivity activity = getActivity();
        // Returns null when the host activity provides no splash screen.
        return activity instanceof SplashScreenProvider ? ((SplashScreenProvider)activity).provideSplashScreen() : null;
    }

    @Override
    @Nullable
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // using boost flutter engine
        FlutterEngine flutterEngine = e.pE().aki;
        return flutterEngine;
    }

    /**
     * Creates a {@link PlatformPlugin} bound to this fragment's activity, if there is one.
     */
    @Nullable
    @Override
    public final PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
        if (activity != null) {
            // The plugin is built with getActivity() rather than the activity argument; the
            // argument only decides whether one is built.
            PlatformPlugin mPlatformPlugin = new PlatformPlugin(getActivity(), flutterEngine.getPlatformChannel());
            return mPlatformPlugin;
        } else {
            return null;
        }
    }

    /**
     * Lets the host activity configure the {@link FlutterEngine} when it is a
     * {@link FlutterEngineConfigurator}.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) activity).configureFlutterEngine(flutterEngine);
        }
    }

    /************* override  configure FlutterEngine implements end************/

    @Override
    public final String pV() {
        // The page url comes from the "url" argument and is null if that key is absent.
        return this.getArguments().getString("url");
    }

    @Override
    public final Map pW() {
        // "params" must hold a BoostFlutterActivity.SerializableMap: a missing entry makes getMap
        // throw NullPointerException, and any other type throws ClassCastException.
        return (Map) ((BoostFlutterActivity.SerializableMap)this.getArguments().getSerializable("params")).getMap();
    }

    @Override
    public Class getHostActivity() {
        return FlutterActivity.class;
    }

    /**
     * An annotation with no members and default CLASS retention, so reflection cannot see it at
     * runtime; it only tags the permission and back-press overrides.
     */
    @interface ActivityCallThrough {}
}

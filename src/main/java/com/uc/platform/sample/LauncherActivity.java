/*
 * Acts as a short-lived entry screen. On creation it records a timestamp, registers with
 * ActivityStackManager, shows a blank view whose layout size is published to DisplayUtil, and
 * hands startup to BootManager. It finishes itself when boot reports completion, when another
 * activity becomes current, or at once if it was not launched as ExternalActivity and its task
 * already holds other activities. finish and onDestroy both pop it from the stack and remove its
 * listener.
 */
package com.uc.platform.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.platform.framework.base.ActivityStackManager;
import com.uc.platform.sample.base.booter.BootLogger;
import com.uc.platform.sample.base.booter.BootManager;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;
import com.uc.platform.sample.base.booter.stat.LaunchSource;
import com.uc.util.base.display.DisplayUtil;

public class LauncherActivity extends AppCompatActivity implements ActivityStackManager.ActivityChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before anything else, including super.onCreate, so the splash timestamp is
        // taken as early as this method allows.
        BootTimestamps.splashCreateTime = System.currentTimeMillis();
        ActivityStackManager.getInstance().pushActivity(this);
        super.onCreate(savedInstanceState);
        View view = new SizeReportingView(this);
        setContentView(view);

        BootLogger.log("LauncherActivity", "onCreate start");
        Intent externalIntent = getIntent();
        String externalCls = getPackageName() + ".ExternalActivity";
        // Only an intent addressed to the ExternalActivity component is passed on to boot; any
        // other launch boots with a null intent. The task count includes this activity, pushed
        // above, so more than one means others already run in the task.
        if (!externalCls.equals(externalIntent.getComponent().getClassName())) {
            externalIntent = null;
            if (ActivityStackManager.getInstance().getTaskActivityCount(getTaskId()) > 1) {
                BootLogger.log("LauncherActivity", "Auto launch but stack exists, then finish.");
                finish();
                return;
            }
        }
        // The launch source is classified from the original intent, not the possibly nulled one.
        BootManager.boot(externalIntent, new BootManager.OnBootFinishedListener() {
            @Override
            public void onBootFinished() {
                BootLogger.log("LauncherActivity", "onBootFinished try to finish()");
                if (!isFinishing()) {
                    finish();
                }
            }
        }, LaunchSource.classifyLaunchSource(getIntent()), LaunchSource.getReferrer(this));

        BootLogger.log("LauncherActivity", "onCreate end");
        // Added only after boot starts; from then on, any change that makes another activity
        // current finishes this one.
        ActivityStackManager.getInstance().addListener(this);
    }

    /**
     * 布局变化时记录自身的宽高。
     */
    final class SizeReportingView extends View {

        public SizeReportingView(Context context) {
            super(context);
        }

        @Override
        protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Only real layout changes overwrite the shared screen size, taking this full-screen
            // view's width and height as the usable area.
            if (changed) {
                int width = right - left;
                int height = bottom - top;
                DisplayUtil.screenWidth = width;
                DisplayUtil.screenHeight = height;
            }
        }
    }

    @Override
    public void onResume() {
        BootLogger.log("LauncherActivity", "onResume");
        super.onResume();
        ActivityStackManager.getInstance().refreshActivity(this);
    }

    @Override
    public void finish() {
        BootLogger.log("LauncherActivity", "finish");
        super.finish();
        // finish and onDestroy both unregister, so cleanup happens whichever runs first, and the
        // calls repeat when both run.
        ActivityStackManager.getInstance().popActivity(this);
        ActivityStackManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        BootLogger.log("LauncherActivity", "onDestroy");
        super.onDestroy();
        ActivityStackManager.getInstance().popActivity(this);
        ActivityStackManager.getInstance().removeListener(this);
    }

    @Override
    public final void onActivityChanged(Activity oldActivity, Activity newActivity) {
        BootLogger.log("LauncherActivity", "onTopActivityChanged: " + oldActivity + " -> " + newActivity);
        if (newActivity != this && !isFinishing()) {
            finish();
        }
    }
}

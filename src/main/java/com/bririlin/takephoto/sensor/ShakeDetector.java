/*
 * Detects a shake from accelerometer events on a shared singleton tied to the application context.
 * Each sample's combined acceleration is compared with a baseline. Five consecutive changes above
 * 0.15 arm the detector and stamp the time. After that, a calm sample more than 800 ms after the
 * last stamp calls the listener once and disarms it. Callers set enabled to start detection, and
 * reset clears the state.
 */
package com.bririlin.takephoto.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测类
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built object.
     */
    private static volatile ShakeDetector instance = null;//检测对象单例
    public SensorManager mSensorManager;
    public Sensor accelerometer;
    public boolean enabled = false;

    private boolean shakeFired; //只在连续晃动开始瞬间触发一次，连续晃动为一次

    private int shakeCount = 0; //晃动次数

    public ShakeListener listener;

    private double lastMagnitude = 0; //上次晃动的加速度
    /**
     * Kept in milliseconds of event time, compared against the calm sample's time.
     */
    private long lastShakeTime = 0; //上次晃动的时间，和当前进行时间差判断，如何大于约定晃动频率，则记为一次新晃动

    /**
     * 获取单例，因为需要Context，则必须用到的时候再初始化
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(context);
                }
            }
        }
        return instance;
    }

    private ShakeDetector(Context context) {
        // Uses the application context so the singleton holds no activity.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //只处理加速度传感器的事件
        if (null == event.sensor || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        if (!enabled) {
            return;
        }

        //获取当前开机时间，如果系统重启则会从0开始重置
        long activeDuration = event.timestamp / 1000000;

        //单轴检测
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        //三轴合成,即空间检测
        double magnitude = Math.sqrt(x * x + y * y + z * z);

        // The first sample after enabling or reset only sets the baseline and does not arm the trigger.
        if (lastMagnitude == 0) {
            lastMagnitude = magnitude;
            shakeFired = true;
            return;
        }

        // The baseline moves only here and when a shake is counted, so small drifts stay compared
        // with the older value.
        if (Math.abs(lastMagnitude - magnitude) > 0.15f) { //符合晃动状态
            shakeCount++;
            // Further large samples beyond the fifth keep re-arming and re-stamping the time, so
            // the shake must calm down before the listener runs.
            if (shakeCount >= 5) { //连续5次以上才算晃动
                lastMagnitude = magnitude;
                lastShakeTime = activeDuration;
                shakeFired = false;
                return;
            }
        } else { //晃动持续或结束，还原晃动次数计数
            shakeCount = 0;

            // If a shake is counted at 1000 ms, a calm sample at 1500 ms does nothing, and one at
            // 1900 ms fires the listener, since 900 > 800.
            if (activeDuration - lastShakeTime > 800) { //当前晃动时间与上次晃动时间间隔
                if (!shakeFired && listener != null) {
                    listener.onShake();
                }
                //晃动触发后，不再进行动作
                shakeFired = true;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void reset() {
        // Also disables detection, so enabled must be set again afterwards; the cleared baseline
        // makes the next sample start a new baseline.
        enabled = false;
        shakeFired = false;
        lastMagnitude = 0;
        shakeCount = 0;
    }

    public interface ShakeListener {
        void onShake();
    }
}

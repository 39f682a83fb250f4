/*
 * Drives the camera screen under Robolectric from flow start to hand-off. setUp registers a back
 * camera and an accelerometer with the shadows, installs a permission checker that grants on
 * request, and puts a fresh TakePhotoFlow into the TakePhoto singleton. openCamera then starts the
 * flow from a plain caller activity and builds the CaptureActivity it launched. Camera work runs
 * on the preview view's own handler thread, so tests idle that looper as well as the main one, in
 * the order startPreview shows. The screens drop clicks closer together than 500 ms, so every
 * click here goes through a sleeping helper.
 */
package com.bririlin.takephoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.activity.PicEditActivity;
import com.bririlin.takephoto.camera.CameraPreviewView;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.IPermissionChecker;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.log.DisplayMetrics2;
import com.bririlin.takephoto.sensor.ShakeDetector;
import com.bririlin.takephoto.view.FunctionBtn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Steps reported to the flow listener, in order; entries pile up across several openCamera
     * calls within one test.
     */
    private final List<IFlowProcessListener.FLOW_STEP> results = new ArrayList<>();
    /**
     * Permissions the checker was asked for, kept so a test can check which ones and in what
     * order.
     */
    private String[] requested;
    private TakePhotoFlow flow;
    private Activity caller;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The holder hands back a shared instance, so its config and flowProcessor are replaced in
        // every setUp rather than carried over from an earlier test.
        TakePhoto takePhoto = TakePhoto.TakePhotoHolder.getInstance();
        takePhoto.config = new TakePhoto.Config(app);
        // the host's checker: asks, and the user allows
        takePhoto.config.permissionChecker = new IPermissionChecker() {
            @Override
            public PERMISSION_STATE checkPermission(String permission) {
                // Answers from the shadow application's grant state, which requestPermissions
                // below changes.
                return app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                        ? PERMISSION_STATE.PERMISSION_GRANTED : PERMISSION_STATE.PERMISSION_DENIED;
            }

            @Override
            public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
                // Grants and calls back synchronously, so the request has been answered by the
                // time the screen's setup() returns.
                requested = permissions;
                shadowOf(app).grantPermissions(permissions);
                callback.onPermissionGranted();
            }
        };
        DisplayMetrics2.init(app);
        takePhoto.flowProcessor = flow = new TakePhotoFlow();
        // A bare activity acting as the host that starts the flow; its shadow records the intents
        // it fires.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the controller rather than the activity so a test can drive pause, stop and destroy
     * itself; setup() has already run create through resume.
     */
    private ActivityController<CaptureActivity> openCamera() {
        // Set again on every call because the flow clears its listener once it reports a result,
        // as the close test checks.
        flow.listener = new IFlowProcessListener() {
            @Override
            public void onResult(FLOW_STEP step, Picture picture) {
                results.add(step);
            }
        };
        flow.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup();
    }

    @Test
    public void previewTorchShakeFocusAlbumAndShutterToCrop() throws Exception {
        CaptureActivity activity = openCamera().get();
        // The preview view is the first child of the content root.
        CameraPreviewView view = (CameraPreviewView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // assertArrayEquals compares position by position, so the camera permission must be asked
        // for before storage.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requested);

        Camera camera = startPreview(view);
        SurfaceView surface = (SurfaceView) ((ViewGroup) view.findViewById(R.id.camera_preview_wrapper)).getChildAt(0);
        ShadowCamera shadowCamera = Shadow.extract(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertSame(surface.getHolder(), shadowCamera.getPreviewDisplay());
        // Equals the 90 given to the back camera in setUp.
        assertEquals(90, shadowCamera.getDisplayOrientation());

        FunctionBtn light = view.findViewById(R.id.light);
        click(light);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The label is the button's second child; its text colour is read after the torch turns
        // on.
        assertEquals(0xFFFFF253, ((TextView) light.getChildAt(1)).getCurrentTextColor());

        // a shake (at rest, five jolts, back at rest, still for 0.9 s) asks for autofocus
        shadowCamera.invokeAutoFocusCallback(true, camera);
        // The preview start has already asked for focus, and answering that request above clears
        // the shadow's flag, so hasRequestedAutoFocus below can only be set again by the shake.
        ShakeDetector detector = ShakeDetector.getInstance(app);
        // Milliseconds, turned into nanosecond timestamps below: rest at 1000, jolts at 1010 to
        // 1050 alternating 14 and 5 on z, rest at 1060, and the last sample 900 ms after that.
        long[] times = {1000, 1010, 1020, 1030, 1040, 1050, 1060, 1960};
        float[] gravity = {9.8f, 14f, 5f, 14f, 5f, 14f, 9.8f, 9.8f};
        for (int i = 0; i < times.length; i++) {
            shadowOf(detector.mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector.accelerometer).setValues(new float[]{0, 0, gravity[i]}).setTimestamp(times[i] * 1000000).build());
        }
        // Focus requests run on the camera thread, so it is idled before the check.
        idleCameraThread(view);
        assertTrue(shadowCamera.hasRequestedAutoFocus());

        click(view.findViewById(R.id.album));
        // Read from the shadow's record of activities started for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());

        // the camera hands over the JPEG: the crop screen opens on it
        click(view.findViewById(R.id.take_photo));
        // Taking the picture leaves its JPEG callback in the camera's mJpegCallback field; the
        // test calls it with these four bytes as if the hardware had delivered them.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2};
        ((Camera.PictureCallback) ReflectionHelpers.getField(camera, "mJpegCallback")).onPictureTaken(jpeg, camera);
        // Runs whatever the callback posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PicEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // assertSame: the flow holds the very array the callback received, not a copy.
        assertSame(jpeg, flow.getPicture().data);
        // No step is reported yet, since handing over to the crop screen does not end the flow.
        assertTrue(results.isEmpty());
    }

    @Test
    public void closeIsUserCancelSkipIsUserSkipLeavingIsUnknownCancel() throws Exception {
        CaptureActivity activity = openCamera().get();
        // Each of the three runs opens a new camera screen, and results keeps growing, so its
        // order matches the order of the runs.
        click(activity.findViewById(R.id.close));
        assertTrue(activity.isFinishing());

        activity = openCamera().get();
        click(activity.findViewById(R.id.skip));
        assertTrue(activity.isFinishing());

        ActivityController<CaptureActivity> controller = openCamera();
        // Leaving through the lifecycle without pressing either button is the third way out.
        controller.pause().stop().destroy();
        assertEquals(3, results.size());
        assertEquals(IFlowProcessListener.FLOW_STEP.USER_CANCEL, results.get(0));
        assertEquals(IFlowProcessListener.FLOW_STEP.USER_SKIP, results.get(1));
        assertEquals(IFlowProcessListener.FLOW_STEP.UNKNOWN_CANCEL, results.get(2));
        // Cleared after the last report; openCamera sets it again for each run.
        assertNull(flow.listener);
    }

    @Test
    public void leavingTheCameraEndsItsThreadAndLetsGoOfTheShakeListener() throws Exception {
        ActivityController<CaptureActivity> controller = openCamera();
        CameraPreviewView view = (CameraPreviewView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // Taken before destroy, while the view still holds its handler.
        Thread cameraThread = ((Handler) ReflectionHelpers.getField(view, "cameraHandler")).getLooper().getThread();
        controller.pause().stop().destroy();
        // Bounded wait, so a thread that never quits fails the assertion instead of hanging the
        // test.
        cameraThread.join(5000);
        assertFalse(cameraThread.isAlive());
        // The detector is a shared instance, so a listener left set would outlive the screen.
        assertNull(ShakeDetector.getInstance(app).listener);
    }

    /** The camera opens on its thread, the surface is added, then the preview starts once it has a size. */
    public static Camera startPreview(CameraPreviewView view) {
        // The first idle lets the camera open on its thread; the main-looper idle then adds the
        // surface view.
        idleCameraThread(view);
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView surface = (SurfaceView) ((ViewGroup) view.findViewById(R.id.camera_preview_wrapper)).getChildAt(0);
        // Reports a 480x640 size with format 0 so the view has dimensions to start the preview;
        // the second camera idle runs that start.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        idleCameraThread(view);
        // Read from the view's camera field by reflection.
        return ReflectionHelpers.getField(view, "camera");
    }

    private static void idleCameraThread(CameraPreviewView view) {
        Handler handler = ReflectionHelpers.getField(view, "cameraHandler");
        // Runs what is queued on the camera handler's looper.
        shadowOf(handler.getLooper()).idle();
    }

    /** Clicks closer than 500 ms are dropped by the screens, as a user would not tap faster. */
    private static void click(View view) throws InterruptedException {
        // 510 leaves a 10 ms margin over the 500 ms gap.
        Thread.sleep(510);
        // A missing view fails here as an assertion instead of a NullPointerException.
        assertNotNull(view);
        view.performClick();
    }
}

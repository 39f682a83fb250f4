/*
 * Hosts the capture screen: it inflates one of two layouts by screen shape, wires the take, album,
 * light, close and skip buttons, and drives the android.hardware.Camera from a private
 * HandlerThread through numbered messages. onResume checks permissions and calls openCamera, which
 * queues an open (1) and then a request (10) to add a new preview SurfaceView on the UI thread.
 * That view's surfaceChanged queues binding the surface (4), preview and picture sizes (3, 7),
 * starting preview (5) and autofocus (9). onPause and onDestroy queue a close (2), shakes queue
 * autofocus, and the JPEG from a shot goes to the presenter.
 */
package com.bririlin.takephoto.camera;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.takephoto.R;
import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.sensor.ShakeDetector;
import com.bririlin.takephoto.impl.IPermissionChecker;
import com.bririlin.takephoto.log.DisplayMetrics2;
import com.bririlin.takephoto.log.Logger2;
import com.bririlin.takephoto.view.FunctionBtn;
import com.bririlin.takephoto.view.TakeBtn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreviewView extends FrameLayout implements View.OnClickListener, CameraContract.CameraView {

    /**
     * Checked in onResume; a single denied entry causes the whole set to be requested again
     * through the permission checker.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            /*照相的权限*/
            Manifest.permission.CAMERA,
            /*写入权限*/
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private TakeBtn takeButton;
    private FunctionBtn lightButton;
    private FunctionBtn albumButton;
    private View closeButton;
    private View skipButton;

    /* 背景容器 */
    ViewGroup previewContainer;
    SurfaceView previewSurfaceView;

    /**
     * Camera messages run one at a time on this thread's looper through cameraHandler.
     */
    private HandlerThread cameraThread = null;
    private Handler cameraHandler = null;
    private Camera.CameraInfo frontCameraInfo = null;
    /**
     * -1 means no camera of that facing was found; initCameraInfo fills these once in the
     * constructor.
     */
    private int frontCameraId = -1;
    private Camera.CameraInfo backCameraInfo = null;
    private int backCameraId = -1;
    private int cameraId = -1;
    private Camera.CameraInfo currentCameraInfo;
    /**
     * Kept across camera reopens: message 3 reapplies it, and onClick changes it only after
     * setParameters accepts the new mode.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * Starts at construction time, so any click within the first 500 ms is dropped by the debounce
     * in onClick.
     */
    private long lastClickTime = System.currentTimeMillis();
    private Camera camera;
    /**
     * Written on the UI thread by PreviewSurfaceCallback and read on the camera thread by message
     * 5.
     */
    private volatile SurfaceHolder surfaceHolder;
    CameraContract.Presenter presenter;
    private int surfaceWidth, surfaceHeight;
    /**
     * Set by messages 5 and 6 on the camera thread; autofocus (9) runs only while it is true.
     */
    private boolean previewing = false;
    /**
     * Read once when the view is built; if it is null, onResume never opens the camera and exits
     * through the presenter.
     */
    private IPermissionChecker permissionChecker = TakePhoto.TakePhotoHolder.getInstance().getPermissionChecker();
    PreviewSurfaceCallback previewCallback = new PreviewSurfaceCallback();
    private ShakeDetector.ShakeListener shakeListener;

    public CameraPreviewView(@NonNull Activity context, @NonNull CameraContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;

        // The ShakeDetector instance is shared, so this view installs its own listener and
        // onDestroy removes it only if it is still installed. Removing any pending message 9
        // before sending keeps repeated shakes to a single queued autofocus.
        ShakeDetector.getInstance(context).listener = shakeListener = new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                if (cameraHandler != null) {
                    cameraHandler.removeMessages(9);
                    cameraHandler.sendEmptyMessage(9);
                }
            }
        };

        // Picks the layout by comparing the screen height with a 16:9 height for the screen width.
        // For a 1080 px width height43 is 1920, so a 2340 px tall screen uses uapp_capture_main,
        // while a 1920 px one (not more than 10 px taller) uses uapp_capture_main_4_3.
        int height43 = (int) (DisplayMetrics2.screenWidth * 1.7777778F);
        if (DisplayMetrics2.screenHeight > height43 + 10) {
            LayoutInflater.from(getContext()).inflate(R.layout.uapp_capture_main, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.uapp_capture_main_4_3, this, true);
        }

        takeButton = (TakeBtn) findViewById(R.id.take_photo);
        takeButton.setOnClickListener(this);

        albumButton = (FunctionBtn) findViewById(R.id.album);
        albumButton.setImageDrawable(R.drawable.uapp_camera_album);
        albumButton.setText("相册");
        albumButton.setOnClickListener(this);

        lightButton = (FunctionBtn) findViewById(R.id.light);
        lightButton.setOnClickListener(this);
        updateLightButton();

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(this);

        // The handler is created in the constructor, before any lifecycle call, so openCamera and
        // the surface callback find it set.
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), messageCallback);

        initCameraInfo();

        // Must be set before a surface view is added; AddPreviewRunnable and releaseSurfaceView
        // both use it.
        previewContainer = (ViewGroup) findViewById(R.id.camera_preview_wrapper);
    }

    private IPermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    /**
     * Detaching previewCallback first means the removed view's later surface events no longer
     * touch surfaceHolder or queue camera messages.
     */
    private void releaseSurfaceView() {
        if (previewSurfaceView != null) {
            previewSurfaceView.getHolder().removeCallback(previewCallback);
            previewContainer.removeView(previewSurfaceView);
            previewSurfaceView = null;
        }
    }

    /**
     * If several cameras share a facing, the last index wins; an exception is only logged and
     * leaves any ids not yet found at -1.
     */
    private void initCameraInfo() {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                    backCameraInfo = info;
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    frontCameraInfo = info;
                }
            }
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }

    @Override
    public final void onResume() {
        // Without a permission checker allGranted stays false, which leads to the exit branches
        // below rather than opening the camera.
        boolean allGranted = false;
        if (getPermissionChecker() != null) {
            allGranted = true;
            //noinspection ConstantConditions
            for (String required_permission : REQUIRED_PERMISSIONS) {
                if (getPermissionChecker().checkPermission(required_permission) == IPermissionChecker.PERMISSION_STATE.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
        }
        // Outcomes in order: open at once when everything is granted; exit when the context is not
        // an Activity, since the request needs one; exit when there is no checker; otherwise
        // request, and PermissionListener opens or exits.
        if (allGranted) {
            openCamera();
        } else if (!(getContext() instanceof Activity)) {
            //视图没在Activity中，无法申请权限
            presenter.exit();
        } else if (getPermissionChecker() == null) {
            if (presenter != null) {
                presenter.exit();
            }
        } else {
            getPermissionChecker().requestPermissions((Activity) getContext(), REQUIRED_PERMISSIONS, new PermissionListener(this));
        }

        // The shake sensor listener is registered on every resume, whatever the permission
        // outcome, and is unregistered in onPause.
        ShakeDetector shakeDetector = ShakeDetector.getInstance(getContext());
        shakeDetector.reset();
        shakeDetector.enabled = true;
        shakeDetector.mSensorManager.registerListener(shakeDetector, shakeDetector.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final void onPause() {
        // Dropping a pending open (1) before queuing close (2) keeps a late open from reacquiring
        // the camera after the pause.
        if (cameraHandler != null) {
            cameraHandler.removeMessages(1);
            cameraHandler.sendEmptyMessage(2);
        }

        ShakeDetector shakeDetector = ShakeDetector.getInstance(getContext());
        shakeDetector.reset();
        shakeDetector.mSensorManager.unregisterListener(shakeDetector, shakeDetector.accelerometer);
    }

    @Override
    public final void onDestroy() {
        if (cameraHandler != null) {
            cameraHandler.removeMessages(1);
            cameraHandler.sendEmptyMessage(2);
        }
        if (cameraThread != null) {
            // quitSafely still delivers messages already queued, so the close sent just above runs
            // before the thread stops.
            cameraThread.quitSafely();
        }
        ShakeDetector shakeDetector = ShakeDetector.getInstance(getContext());
        // Clears the shared detector's listener only if another view has not replaced it.
        if (shakeDetector.listener == shakeListener) {
            shakeDetector.listener = null;
        }
    }

    /**
     * Runs on cameraThread; any exception from a case is logged and swallowed, so one failing
     * camera call does not end the looper.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                return handleCameraMessage(msg);
            } catch (Exception e) {
                Logger2.logError("", e);
            }
            return false;
        }

        private boolean handleCameraMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Opens only when no camera is held, so repeated open requests do nothing. Any id
                // other than frontCameraId maps to backCameraInfo, and the display orientation is
                // fixed from it when the camera opens.
                case 1: // open camera
                    if (camera == null) {
                        camera = Camera.open(msg.arg1);
                        cameraId = msg.arg1;
                        currentCameraInfo = msg.arg1 == frontCameraId ? frontCameraInfo : backCameraInfo;
                        camera.setDisplayOrientation(getDisplayOrientation(currentCameraInfo));
                    }
                    break;
                // The field is cleared before release, so a reader on the UI thread sees null
                // rather than a released camera. cameraId and currentCameraInfo are reset only if
                // a camera was held.
                case 2: // close camera
                    try{
                        Camera tmp = camera;
                        camera = null;
                        if (tmp != null) {
                            tmp.release();
                            cameraId = -1;
                            currentCameraInfo = null;
                        }
                    }catch (Exception e){
                        Logger2.logError("closeCamera error", e);
                    }
                    break;
                // surfaceChanged puts the surface width in arg1 and the height in arg2, so these
                // names are swapped and the target Point is (height, width): a 1080x1440 surface
                // gives a 1440x1080 target with a ratio of about 1.33. Sizes wider than
                // getMaxWidth are dropped first; if none remain, chooseOptimalSize returns null
                // and no parameters change.
                case 3: // preview size
                    int previewHeight = msg.arg1;
                    int previewWidth = msg.arg2;
                    if (camera != null && previewWidth != 0 && previewHeight != 0) {
                        Camera.Parameters parameters = camera.getParameters();
                        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
                        List<Camera.Size> sizeList_final = new ArrayList<>();
                        for (Camera.Size item : sizeList) {
                            if (item.width <= TakePhoto.TakePhotoHolder.getInstance().getMaxWidth()) {
                                sizeList_final.add(item);
                            }
                        }
                        Camera.Size size = chooseOptimalSize(sizeList_final, new Point(previewWidth, previewHeight));
                        if (size != null) {
                            //noinspection SuspiciousNameCombination
                            parameters.setPreviewSize(size.width, size.height);
                            new StringBuilder("setPreviewSize() called with: width = ").append(size.width)
                                    .append("; height = ").append(size.height);
                            List<Integer> tmp = parameters.getSupportedPreviewFormats();
                            boolean support = tmp != null && tmp.contains(ImageFormat.NV21);
                            if (support) {
                                parameters.setPreviewFormat(ImageFormat.NV21);
                                PixelFormat pixelFormat = new PixelFormat();
                                PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), pixelFormat);
                                // One frame's byte count: a 1280x720 NV21 frame at 12 bits per
                                // pixel needs 1280*720*12/8 = 1,382,400 bytes. Three such buffers
                                // are queued for setPreviewCallbackWithBuffer, and
                                // PreviewBufferRecycler hands each one back after use.
                                int bufferSize = size.width * size.height
                                        * pixelFormat.bitsPerPixel / 8;
                                camera.addCallbackBuffer(new byte[bufferSize]);
                                camera.addCallbackBuffer(new byte[bufferSize]);
                                camera.addCallbackBuffer(new byte[bufferSize]);
                            }
                            // Flash and focus mode go out in the same setParameters call, which
                            // restores the torch state after a reopen.
                            parameters.setFlashMode(flashMode);
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            camera.setParameters(parameters);
                        }
                    }
                    break;
                case 6: // stop preview
                    // Clears previewing so later autofocus requests (9) are skipped.
                    if (camera != null) {
                        previewing = false;
                        camera.stopPreview();
                    }
                    break;
                case 5: // start preview
                    // Copies both fields into locals so the check and the calls use the same
                    // references. Nothing starts until the camera is open and a surface exists,
                    // and surfaceChanged sends this message again once a surface reports its size.
                    Camera cameraPreview = camera;
                    SurfaceHolder surfaceHolder = CameraPreviewView.this.surfaceHolder;
                    if (cameraPreview != null && surfaceHolder != null) {
                        cameraPreview.setPreviewCallbackWithBuffer(new PreviewBufferRecycler(CameraPreviewView.this));
                        cameraPreview.startPreview();
                        previewing = true;
                    }
                    break;
                // Same swapped arguments and max-width filter as message 3, applied to picture
                // sizes, so the capture aims at the same aspect ratio as the preview surface.
                case 7: { // picture size
                    Camera camera = CameraPreviewView.this.camera;
                    int height = msg.arg1;
                    int width = msg.arg2;
                    if (camera != null && width != 0 && height != 0) {
                        Camera.Parameters parameters = camera.getParameters();
                        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
                        List<Camera.Size> sizeList_final = new ArrayList<>();
                        for (Camera.Size item : sizeList) {
                            if (item.width <= TakePhoto.TakePhotoHolder.getInstance().getMaxWidth()) {
                                sizeList_final.add(item);
                            }
                        }
                        Camera.Size optimalSize = chooseOptimalSize(sizeList_final, new Point(width, height));
                        if (optimalSize != null) {
                            parameters.setPictureSize(optimalSize.width, optimalSize.height);
                            camera.setParameters(parameters);
                            new StringBuilder("setPictureSize() called with: width = ").append(optimalSize.width)
                                    .append("; height = ").append(optimalSize.height);
                        }
                    }
                    break;
                }
                case 4: // set preview surface
                    // obj carries the holder from surfaceChanged; without an open camera the
                    // holder is not bound.
                    SurfaceHolder holder = (SurfaceHolder) msg.obj;
                    setPreviewSurface(holder);
                    new StringBuilder("set preview surface ").append(holder);
                    break;
                case 10: // add preview view
                    // The camera thread only posts AddPreviewRunnable to the UI thread. Because
                    // this runs after message 1, the open request has already been handled when
                    // the new surface reports its size.
                    previewContainer.post(new AddPreviewRunnable(CameraPreviewView.this));
                    break;
                case 9: // auto focus
                    Camera cameraFocus = camera;
                    // Needs an active preview and a camera that lists FOCUS_MODE_AUTO; the focus
                    // result is ignored and exceptions from autoFocus are dropped.
                    if (previewing && cameraFocus != null && cameraHandler != null) {
                        Camera.Parameters parameters = cameraFocus.getParameters();
                        if(parameters != null) {
                            List<String> focusModes = parameters.getSupportedFocusModes();
                            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                try {
                                    cameraFocus.autoFocus(new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean success, Camera camera) {
                                        }
                                    });
                                } catch (Exception ignore) {

                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;
        }
    };

    final void openCamera() {
        if (cameraHandler != null) {
            // The old surface view is removed first. The open (1) is queued before the add-view
            // request (10), so on the single camera thread the new view is posted only after the
            // open has run.
            releaseSurfaceView();
            cameraHandler.obtainMessage(1, getCameraId(), 0).sendToTarget();
            cameraHandler.obtainMessage(10).sendToTarget();
        }
    }

    /**
     * Only the back camera is chosen; with no back camera this logs and returns -1, which message
     * 1 passes to Camera.open.
     */
    private int getCameraId() {
        boolean flag = backCameraId != -1;
        if (flag) {
            return backCameraId;
        } else {
            Logger2.logError("", new RuntimeException("No available camera id found."));
            return -1;
        }
    }

    /**
     * Maps screen rotation to degrees and combines it with the sensor orientation. A back camera
     * with orientation 90 at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front camera with
     * orientation 270 at ROTATION_0 gives 270, mirrored to (360 - 270) % 360 = 90. A non-Activity
     * context or any exception yields 0.
     */
    private int getDisplayOrientation(@NonNull Camera.CameraInfo info) {
        int result = 0;
        try {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        result = 0;
                        break;
                    case Surface.ROTATION_90:
                        result = 90;
                        break;
                    case Surface.ROTATION_180:
                        result = 180;
                        break;
                    case Surface.ROTATION_270:
                        result = 270;
                        break;
                }
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // 前置摄像头
                    result = (info.orientation + result) % 360;
                    // 镜像
                    result = (360 - result) % 360;
                } else {
                    // 后置摄像头
                    result = (info.orientation - result + 360) % 360;
                }
            }
        } catch (Exception e) {
            Logger2.logError("", e);
            result = 0;
        }
        return result;
    }

    /**
     * Shows the off icon in white when flashMode is off, otherwise the on icon in yellow; the
     * label stays the same.
     */
    private void updateLightButton() {
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            lightButton.setImageDrawable(R.drawable.uapp_camera_light_off);
            lightButton.setTextColor(Color.WHITE);
        } else {
            lightButton.setImageDrawable(R.drawable.uapp_camera_light_on);
            lightButton.setTextColor(0xFFFFF253);
        }
        lightButton.setText("补光");
    }

    @Override
    public void onClick(View v) {
        if (null == presenter) return;
        // Drops clicks less than 500 ms after the last accepted one: with lastClickTime at 1000, a
        // click at 1300 is ignored, and one at 1500 is accepted and becomes the new reference.
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 500) {
            lastClickTime = now;
        } else {
            return;
        }
        if (v == takeButton) {
            try {
                // Reads camera once so the check and takePicture use the same reference. Of the
                // four callbacks only the JPEG one acts, and errors are only logged.
                Camera cameraTake = camera;
                if (cameraTake != null) {
                    Camera.Parameters parameters = cameraTake.getParameters();
                    cameraTake.setParameters(parameters);
                    ShutterSoundCallback shutterCallback = new ShutterSoundCallback();
                    PostviewPictureCallback postviewPictureCallback = new PostviewPictureCallback();
                    NoOpPictureCallback rawPictureCallback = new NoOpPictureCallback();
                    JpegPictureCallback jpegPictureCallback = new JpegPictureCallback();
                    cameraTake.takePicture(shutterCallback, postviewPictureCallback, rawPictureCallback, jpegPictureCallback);
                }
            } catch (Exception e) {
                Logger2.logError("takePhoto error", e);
            }
            return;
        }

        if (v == albumButton) {
            presenter.onAlbum();
            return;
        }

        if (v == lightButton) {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // Toggles between OFF and TORCH. flashMode changes only if setParameters succeeds,
                // and the button is redrawn either way; with no camera open the click does
                // nothing.
                String newFlashMode = flashMode.equals(Camera.Parameters.FLASH_MODE_OFF) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                parameters.setFlashMode(newFlashMode);
                try {
                    camera.setParameters(parameters);
                    flashMode = newFlashMode;
                } catch (RuntimeException e) {
                    Logger2.logError("setFlashMode error", e);
                }
                updateLightButton();
            }
            return;
        }

        if (v == closeButton) {
            presenter.exit();
            return;
        }
        if (v == skipButton) {
            presenter.onSkip();
        }
    }

    /**
     * Picks the size whose width/height ratio is closest to the target's. On an exact tie it
     * prefers the width nearer the target width, then the larger width. For a 1440x1080 target
     * among 1280x720, 1280x960 and 640x480, both 4:3 sizes tie at 0, and 1280x960 wins with a
     * width gap of 160 against 800. An empty list gives null.
     */
    private static Camera.Size chooseOptimalSize(@NonNull List<Camera.Size> sizes, @NonNull Point viewSize) {
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            if (null == optimalSize) {
                optimalSize = size;
            } else {
                float optimalScale = Math.abs((float) optimalSize.width / optimalSize.height - (float) viewSize.x / viewSize.y);
                float size2Scale = Math.abs((float) size.width / size.height - (float) viewSize.x / viewSize.y);
                boolean selectSize;
                if (optimalScale > size2Scale) {
                    selectSize = true;
                } else if (optimalScale < size2Scale) {
                    selectSize = false;
                } else {
                    int optimalDiff = Math.abs(optimalSize.width - viewSize.x);
                    int sizeDiff = Math.abs(size.width - viewSize.x);
                    selectSize = sizeDiff < optimalDiff || (sizeDiff == optimalDiff && size.width > optimalSize.width);
                }
                if (selectSize) {
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Camera configuration follows surface size reports, so the camera is set up only once a
     * surface exists.
     */
    final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            new StringBuilder("surfaceCreated ").append(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            new StringBuilder("surfaceChanged ").append(holder);
            // Fields are updated before messaging so message 5 sees the new holder. Pending bind
            // (4) and start (5) requests are dropped, then bind, preview size, picture size, start
            // and autofocus are queued in that order for the camera thread.
            surfaceHolder = holder;
            surfaceWidth = width;
            surfaceHeight = height;
            Handler handler = cameraHandler;
            if (handler != null) {
                handler.removeMessages(4);
                handler.removeMessages(5);
                handler.obtainMessage(4, holder).sendToTarget();
                handler.obtainMessage(3, width, height).sendToTarget();
                handler.obtainMessage(7, width, height).sendToTarget();
                handler.sendEmptyMessage(5);
                handler.sendEmptyMessage(9);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder stops a later message 5 from starting preview; the camera itself
            // is not stopped or closed here.
            surfaceHolder = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
        }
    }

    /**
     * A null holder or a closed camera does nothing; a binding failure only prints its stack
     * trace.
     */
    private void setPreviewSurface(@Nullable SurfaceHolder holder) {
        Camera cameraPreview = camera;
        if (cameraPreview != null && holder != null) {
            try {
                cameraPreview.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPresenter(CameraContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        return this;
    }

    final class PostviewPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    final class NoOpPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    /**
     * The only picture callback with an effect: the JPEG bytes go to the presenter, which moves
     * processing to the main thread.
     */
    final class JpegPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (presenter != null) {
                presenter.onPictureTaken(data);
            }
        }
    }

    final class ShutterSoundCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

}

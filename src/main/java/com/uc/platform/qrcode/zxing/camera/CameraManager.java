/*
 * Owns one Camera API-1 device for barcode scanning. openDriver opens the camera once by
 * requestedCameraId, and on the first call it computes display orientation and preview size into
 * the shared CameraConfigurationManager; every call then applies parameters and binds the preview
 * surface. startPreview must follow openDriver, and requestPreviewFrame only acts while
 * previewing, arming a one-shot callback that hands one frame to the given Handler. getFramingRect
 * and getFramingRectInPreview lazily derive the scan area from the stored resolutions and cache it
 * until closeDriver clears it. Public methods are synchronized on this instance, so driver state,
 * preview flags and cached rectangles change under one lock.
 */
package com.uc.platform.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.client.android.camera.CameraConfigurationUtils;
import com.uc.platform.qrcode.zxing.camera.open.CameraFacing;
import com.uc.platform.qrcode.zxing.camera.open.CameraOpener;
import com.uc.platform.qrcode.zxing.camera.open.OpenCamera;

import java.io.IOException;

/**
 * 管理相机的打开、预览、自动聚焦和闪光灯控制，并计算扫描框的范围。
 */
public final class CameraManager {

    private static final String TAG = "d";

    /**
     * 保存相机预览尺寸、屏幕尺寸和显示角度，并负责设置相机参数
     */
    private final CameraConfigurationManager configManager;

    /**
     * 封装好的 OpenCamera 类
     */
    private OpenCamera openCamera;

    /**
     * 自动聚焦控制，使画面清晰便于解码
     */
    private AutoFocusManager autoFocusManager;

    /**
     * True between startPreview and stopPreview; it blocks a second start or stop and gates
     * requestPreviewFrame.
     */
    private boolean previewing;

    /**
     * Set on the first openDriver and not reset anywhere here, not even by closeDriver, so
     * orientation and resolutions are computed once per manager; setManualFramingRect checks it to
     * decide whether to apply a size or defer it.
     */
    private boolean configured;

    /**
     * 在相机配置完成之前请求的扫描框宽高，单位：px。
     * 配置完成时由 {@link #setManualFramingRect(int, int)} 应用。
     *
     * @see #setManualFramingRect(int, int)
     */
    private int requestedFramingWidth, requestedFramingHeight;

    /**
     * 传给 {@link CameraOpener#open(int)} 的相机编号，默认为 -1
     */
    private int requestedCameraId;

    /**
     * 屏幕坐标中的扫描框范围
     */
    private Rect framingRect;

    /**
     * 预览帧坐标中的扫描框范围，由 {@link #framingRect} 按预览尺寸换算得到
     */
    private Rect framingRectInPreview;

    /**
     * 把单帧预览数据交给解码 Handler 的回调 {@link CameraPreviewCallback}
     */
    private final CameraPreviewCallback previewCallback;

    /**
     * Kept for creating AutoFocusManager instances in startPreview and setTorch.
     */
    private final Context context;

    public CameraManager(Context context) {
        // Starts at -1 and is handed to CameraOpener.open unchanged; the preview callback shares
        // configManager so it can read the camera resolution that openDriver computes later.
        requestedCameraId = -1;
        this.context = context;
        configManager = new CameraConfigurationManager(context);
        previewCallback = new CameraPreviewCallback(configManager);
    }

    /**
     * 打开相机并完成配置，把预览绑定到 holder 上。
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Reuses an already open camera, so a repeated openDriver only reapplies parameters and
        // rebinds the surface.
        OpenCamera theOpenCamera = openCamera;
        if (theOpenCamera == null) {
            theOpenCamera = CameraOpener.open(requestedCameraId);

            if (theOpenCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            openCamera = theOpenCamera;
        }
        if (!configured) {
            // Set before the work below because setManualFramingRect checks it; otherwise the
            // pending size would just be stored again instead of applied.
            configured = true;
            // 根据屏幕方向和相机朝向计算预览角度，并选出适合屏幕的预览尺寸
            Camera.Parameters initialParameters = theOpenCamera.camera.getParameters();
            WindowManager windowManager = (WindowManager) configManager.context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int displayRotation = display.getRotation();
            int cwRotationFromNaturalToDisplay;
            // Maps the Surface rotation constants to clockwise degrees from the natural
            // orientation.
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    cwRotationFromNaturalToDisplay = 0;
                    break;
                case Surface.ROTATION_90:
                    cwRotationFromNaturalToDisplay = 90;
                    break;
                case Surface.ROTATION_180:
                    cwRotationFromNaturalToDisplay = 180;
                    break;
                case Surface.ROTATION_270:
                    cwRotationFromNaturalToDisplay = 270;
                    break;
                default:
                    // 其他取值只接受整 90 度的倍数
                    if (displayRotation % 90 == 0) {
                        cwRotationFromNaturalToDisplay = (360 + displayRotation) % 360;
                    } else {
                        throw new IllegalArgumentException("Bad rotation: " + displayRotation);
                    }
            }
            int cwRotationFromNaturalToCamera = theOpenCamera.orientation;
            // Front cameras are mirrored, so their sensor orientation is negated modulo 360; for
            // example 270 becomes 90.
            if (theOpenCamera.facing == CameraFacing.FRONT) {
                cwRotationFromNaturalToCamera = (360 - cwRotationFromNaturalToCamera) % 360;
            }
            // Adding 360 keeps the dividend non-negative, because Java's % can return a negative
            // result. Example: a back camera at 90 on an unrotated display gives (360+90-0)%360 =
            // 90; with the display rotated 90 it gives 0.
            configManager.displayOrientation = (360 + cwRotationFromNaturalToCamera - cwRotationFromNaturalToDisplay) % 360;
            // For a front camera the display-to-camera rotation is the inverse of the display
            // orientation, so 90 becomes 270; a back camera uses the orientation as is.
            if (theOpenCamera.facing == CameraFacing.FRONT) {
                configManager.cwRotationFromDisplayToCamera = (360 - configManager.displayOrientation) % 360;
            } else {
                configManager.cwRotationFromDisplayToCamera = configManager.displayOrientation;
            }
            Point theScreenResolution = new Point();
            display.getSize(theScreenResolution);
            configManager.screenResolution = theScreenResolution;
            // Picks a supported preview size to suit the screen size; getFramingRectInPreview and
            // the preview callback both read this value.
            configManager.cameraResolution = CameraConfigurationUtils.findBestPreviewSizeValue(initialParameters,
                    configManager.screenResolution);
            // Applies a framing size requested before configuration, then clears the pending
            // values so it is not applied twice.
            if (requestedFramingWidth > 0 && requestedFramingHeight > 0) {
                setManualFramingRect(requestedFramingWidth, requestedFramingHeight);
                requestedFramingWidth = 0;
                requestedFramingHeight = 0;
            }
        }
        Camera cameraObject = theOpenCamera.camera;
        Camera.Parameters parameters = cameraObject.getParameters();
        // The current parameters are saved as a flat string so they can be restored if applying
        // the desired ones throws.
        String parametersFlattened = parameters == null ? null : parameters.flatten();
        try {
            // The first attempt passes false; on failure the saved parameters are restored and the
            // call is retried with true. If the parameters could not be read, the exception is
            // swallowed with no restore or retry.
            configManager.setDesiredCameraParameters(theOpenCamera, false);
        } catch (RuntimeException re) {
            if (parametersFlattened != null) {
                parameters = cameraObject.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    cameraObject.setParameters(parameters);
                    configManager.setDesiredCameraParameters(theOpenCamera, true);
                } catch (RuntimeException re2) {
                    // 安全模式下的参数也被相机拒绝，保持当前参数继续预览
                }
            }
        }
        // An IOException here reaches the caller while the camera stays open and configured.
        cameraObject.setPreviewDisplay(holder);
    }

    /**
     * @return True if the camera is already opened
     */
    public synchronized boolean isOpen() {
        return openCamera != null;
    }

    /**
     * Releases the camera and drops both cached rectangles so they are recomputed on next use;
     * previewing and configured are left as they are.
     */
    public synchronized void closeDriver() {
        if (openCamera != null) {
            openCamera.camera.release();
            openCamera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        OpenCamera theOpenCamera = openCamera;
        // Does nothing if no camera is open or preview is already running; each start creates a
        // new AutoFocusManager, which stopPreview releases.
        if (theOpenCamera != null && !previewing) {
            theOpenCamera.camera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(context, theOpenCamera.camera);
        }
    }

    /**
     * 释放掉自动聚焦的控制类，并且重置掉相机的预览回调{@link CameraPreviewCallback}。
     */
    public synchronized void stopPreview() {
        // Autofocus is released even when no preview is running.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (openCamera != null && previewing) {
            openCamera.camera.stopPreview();
            // Clearing the handler means a one-shot frame that arrives after the stop is dropped
            // by CameraPreviewCallback instead of being sent.
            previewCallback.setPreviewHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * @param newSetting if {@code true}, light should be turned on if currently off. And vice versa.
     */
    public synchronized void setTorch(boolean newSetting) {
        OpenCamera theOpenCamera = openCamera;
        if (theOpenCamera != null) {
            Camera currentCamera = theOpenCamera.camera;
            // The light counts as on only when the flash mode is on or torch; any other mode, or
            // unreadable parameters, count as off.
            boolean currentSetting = false;
            if (currentCamera != null) {
                Camera.Parameters currentParameters = currentCamera.getParameters();
                if (currentParameters != null) {
                    String flashMode = currentParameters.getFlashMode();
                    currentSetting = flashMode != null
                            && (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)
                            || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode));
                }
            }
            // Parameters change only when the requested state differs; asking for on while the
            // mode is already torch does nothing.
            if (newSetting != currentSetting) {
                // Autofocus is stopped around the parameter change and, only if it existed before,
                // recreated and started again afterwards.
                boolean autoFocusManagerIsNotNull = autoFocusManager != null;
                if (autoFocusManagerIsNotNull) {
                    autoFocusManager.stop();
                    autoFocusManager = null;
                }
                Camera theCamera = theOpenCamera.camera;
                Camera.Parameters parameters = theCamera.getParameters();
                // applyTorchSetting edits the freshly fetched parameters, which are then written
                // back with setParameters.
                configManager.applyTorchSetting(parameters, newSetting, false);
                theCamera.setParameters(parameters);

                if (autoFocusManagerIsNotNull) {
                    autoFocusManager = new AutoFocusManager(context, theOpenCamera.camera);
                    autoFocusManager.start();
                }
            }
        }
    }

    /**
     * Asks the camera hardware to send us a single frame via our {@link CameraPreviewCallback}.
     *
     * @param handler The handler to send the message to.
     * @param message The what field of the message to be sent.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        OpenCamera theOpenCamera = openCamera;
        // Ignored unless a camera is open and previewing; each call arms one frame, so the decoder
        // must ask again for the next one.
        if (theOpenCamera != null && previewing) {
            previewCallback.setPreviewHandler(handler, message);
            theOpenCamera.camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the barcode.
     * This target helps with alignment as well as forces the user to hold the device far enough away to ensure the image will be in focus.
     *
     * @return The rectangle to draw on screen in window coordinates.
     */
    public synchronized Rect getFramingRect() {
        // Computed once and cached; returns null without caching while no camera is open or the
        // screen size is unknown.
        if (framingRect == null) {
            if (openCamera == null) {
                return null;
            }
            Point screenResolution = configManager.screenResolution;
            if (screenResolution == null) {
                return null;
            }

            // Example: a 1080x1920 screen gives width 5*1080/8 = 675 and height 5*1920/8 = 1200
            // capped to 675, so the centred square is Rect(202, 622, 877, 1297).
            int width = findDesiredDimensionInRange(screenResolution.x, 1200);
            int height = findDesiredDimensionInRange(screenResolution.y, 675);

            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    /**
     * 取分辨率的 5/8，并限制在 240 与 hardMax 之间。
     */
    private static int findDesiredDimensionInRange(int resolution, int hardMax) {
        // Integer division truncates. Example: resolution 320 gives 200, raised to 240; 2000 gives
        // 1250, cut to a hardMax of 1200.
        int dim = 5 * resolution / 8;
        if (dim < 240) {
            return 240;
        } else {
            return dim > hardMax ? hardMax : dim;
        }
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview frame, not UI / screen.
     */
    public synchronized Rect getFramingRectInPreview() {
        // Cached after the first success; returns null while the screen rectangle or either
        // resolution is missing.
        if (framingRectInPreview == null) {
            Rect framing = getFramingRect();
            if (framing == null) {
                return null;
            }
            Rect rect = new Rect(framing);
            Point cameraResolution = configManager.cameraResolution;
            Point screenResolution = configManager.screenResolution;
            if (cameraResolution == null || screenResolution == null) {
                return null;
            }

            // Treats the preview as rotated a quarter turn from the screen, so screen x scales by
            // the camera's y size and screen y by its x size. Multiplying before dividing keeps
            // precision: with screen 1080x1920 and camera 1280x720, left 202 becomes 202*720/1080
            // = 134 and top 622 becomes 622*1280/1920 = 414.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Sets the scanning rectangle dimensions, rather than determining them automatically based on screen resolution.
     *
     * @param width  The image width in pixels.
     * @param height The image height in pixels.
     */
    private synchronized void setManualFramingRect(int width, int height) {
        // Once configured, the size is clamped to the screen and centred, and the preview
        // rectangle is dropped for recomputation; before that the size is only stored for
        // openDriver. Example: 2000x500 on a 1080x1920 screen becomes 1080 wide at left 0 and top
        // 710.
        if (configured) {
            Point screenResolution = configManager.screenResolution;
            if (width > screenResolution.x) {
                width = screenResolution.x;
            }
            if (height > screenResolution.y) {
                height = screenResolution.y;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            framingRectInPreview = null;
        } else {
            requestedFramingWidth = width;
            requestedFramingHeight = height;
        }
    }

}

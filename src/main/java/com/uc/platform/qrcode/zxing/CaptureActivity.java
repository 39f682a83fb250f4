/*
 * Scanner screen that shows the camera preview in a SurfaceView and decodes QR codes frame by
 * frame. A frame requested from CameraManager goes to a decode thread, which reports either a
 * result or a retry to the main thread; a retry requests the next frame, so only one frame is
 * waiting at a time. A decoded text is returned under KEY_DATA with RESULT_OK and the screen
 * finishes, and a failure opening the camera finishes it at once. The decode thread and camera
 * start in onResume and are released in onPause.
 */
package com.uc.platform.qrcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uc.platform.qrcode.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.Collections;

/**
 * 扫码页：相机预览，逐帧在解码线程中识别二维码；识别成功后把文本放在 KEY_DATA 中返回。
 * 没有可用相机时直接关闭。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Handler.Callback {

    public static final String KEY_DATA = "qr_code_data";

    /**
     * Message codes shared by both handlers: MSG_DECODE is handled on the decode thread, the other
     * two on the main thread.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_DECODE_AGAIN = 3;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Like decodeHandler, it calls back into this activity; handleMessage tells the two apart by
     * message code.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Restricted to QR codes in onCreate, reused for every frame and reset after each one.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS,
                Collections.singletonList(BarcodeFormat.QR_CODE)));
        cameraManager = new CameraManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("QrDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this);
        // If the surface survived the pause the camera opens now; otherwise surfaceCreated opens
        // it when the surface appears.
        if (hasSurface) {
            initCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Pending results and retries are dropped before the camera closes, so no retry can
        // request a frame from a closed driver.
        mainHandler.removeCallbacksAndMessages(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        // quit discards messages the decode thread has not handled, including a frame still
        // waiting to be decoded.
        decodeThread.quit();
        // The callback added in onResume is removed only if no surface was recorded; otherwise it
        // stays registered.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Skips a camera that is already open, e.g. when surfaceCreated follows an onResume that
        // opened it.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            // Starts the decode chain with a single frame; each later frame is requested only
            // after the previous one yielded no result.
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        } catch (IOException | RuntimeException e) {
            // Without a usable camera the screen closes with no result set.
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated create calls are ignored while a surface is recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE: { // decode thread: arg1 x arg2 preview frame in obj
                // A found text goes to the main thread as MSG_DECODED, and a miss asks for another
                // frame through MSG_DECODE_AGAIN.
                String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                if (text != null) {
                    mainHandler.obtainMessage(MSG_DECODED, text).sendToTarget();
                } else {
                    mainHandler.sendEmptyMessage(MSG_DECODE_AGAIN);
                }
                return true;
            }
            case MSG_DECODED:
                setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, (String) msg.obj));
                finish();
                return true;
            case MSG_DECODE_AGAIN:
                cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
                return true;
            default:
                return false;
        }
    }

    /** The luminance plane of the whole frame; a QR code reads in any rotation. */
    private String decode(byte[] data, int width, int height) {
        try {
            // A width or height that does not fit the data makes the source throw
            // IllegalArgumentException, which counts as a miss.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset in finally so that state from one frame never carries into the next, whether
            // or not it decoded.
            reader.reset();
        }
    }
}

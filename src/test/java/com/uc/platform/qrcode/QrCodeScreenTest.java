package com.uc.platform.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uc.platform.qrcode.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QrCodeScreenTest {
    private static final String TEXT = "http://127.0.0.1/page";

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void scannerReadsAQrCodeFromThePreview() throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        Object manager = ReflectionHelpers.getField(scanner, "cameraManager");
        Camera camera = ((com.uc.platform.qrcode.zxing.camera.open.OpenCamera) ReflectionHelpers.getField(manager, "openCamera")).camera;
        ShadowCamera shadowCamera = Shadow.extract(camera);
        assertTrue(shadowCamera.isPreviewing());

        // a blank frame reads nothing and the next one is asked for; then a frame with the code
        Point size = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "configManager"), "cameraResolution");
        byte[] blank = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(blank, (byte) 0xFF);
        shadowCamera.invokePreviewCallback(blank);
        settle(scanner);
        assertTrue(!scanner.isFinishing());
        shadowCamera.invokePreviewCallback(qrFrame(size.x, size.y));
        settle(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(TEXT, shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.KEY_DATA));
    }

    /** An NV21 frame whose luminance plane holds the code on white. */
    private static byte[] qrFrame(int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, height / 2, height / 2);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                frame[(top + y) * width + left + x] = matrix.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }

    /** Lets the decode thread and then the main thread finish their work. */
    private static void settle(Activity scanner) {
        android.os.Handler decoder = ReflectionHelpers.getField(scanner, "decodeHandler");
        shadowOf(decoder.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

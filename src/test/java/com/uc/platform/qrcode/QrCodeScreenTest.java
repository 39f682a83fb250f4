/*
 * Drives the QR code screen under Robolectric with native graphics. setUp registers a fake back
 * camera at index 0, grants CAMERA, sets an EventBus listener that records the URL of each
 * load-url event, and builds the screen. One test follows the scan button into the capture
 * activity, feeds it a blank preview frame and then a frame with a code, and returns its result. A
 * second test decodes a picture picked through the chooser, and the third checks that the picker
 * opens without camera permission. Reflection reaches the scanner's camera, preview resolution and
 * decode handler.
 */
package com.uc.platform.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.events.EventListener;
import com.uc.platform.qrcode.activity.QrCodeActivity;
import com.uc.platform.qrcode.zxing.CaptureActivity;
import com.uc.platform.qrcode.zxing.camera.open.OpenCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScreenTest {
    /**
     * Every generated code encodes this text, and each success path must deliver it as the loaded
     * URL.
     */
    private static final String TEXT = "http://127.0.0.1/page";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written only by the listener; it stays null until a load-url event arrives.
     */
    private String loadedUrl;
    // EventBus holds its listener weakly
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(String event, Bundle params) {
            // Only load-url events are recorded; any other event is ignored.
            if ("msg_load_url".equals(event)) {
                loadedUrl = params.getString("url");
            }
        }
    };
    private QrCodeActivity screen;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Granted before the screen is built; the third test revokes it afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        EventBus.setListener(listener);
        screen = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
    }

    @Test
    public void scanWithTheCameraSendsTheTextAsLoadUrl() throws Exception {
        // Button 0 starts the scanner for a result.
        button(0).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // Built from the exact intent the screen started, so the result passed back later answers
        // that request.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Firing surfaceCreated by hand is what the previewing check below relies on. Iterating
        // over a copy keeps the loop valid if a callback changes the callback list.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        Object manager = ReflectionHelpers.getField(scanner, "cameraManager");
        Camera camera = ((OpenCamera) ReflectionHelpers.getField(manager, "openCamera")).camera;
        ShadowCamera shadowCamera = Shadow.extract(camera);
        assertTrue(shadowCamera.isPreviewing());

        // a blank frame reads nothing and the next one is asked for; then a frame with the code
        Point size = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "configManager"), "cameraResolution");
        // A YUV 4:2:0 preview frame holds width × height luma bytes followed by half as many
        // chroma bytes. For example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        // Luma 0xFF everywhere is a plain white frame with no code in it.
        Arrays.fill(frame, (byte) 0xFF);
        // A clone is sent because the same array is painted with the code afterwards.
        shadowCamera.invokePreviewCallback(frame.clone());
        settle(scanner);
        // A failed decode leaves the scanner open, waiting for the next frame.
        assertTrue(!scanner.isFinishing());
        // The code's side is half the preview height, so it sits well inside the frame.
        BitMatrix code = qr(size.y / 2);
        // Centres the code. For example, at 640×480 a 240-pixel code gives left = (640 − 240) / 2
        // = 200 and top = (480 − 240) / 2 = 120.
        int left = (size.x - code.getWidth()) / 2, top = (size.y - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luma plane is painted: dark modules become 0 and light ones 0xFF. Row y
                // starts at offset (top + y) × width.
                frame[(top + y) * size.x + left + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        shadowCamera.invokePreviewCallback(frame);
        settle(scanner);
        // A successful decode finishes the scanner with RESULT_OK.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Returns the scanner's result intent to the screen as the answer to its scan request.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The scanned text reaches the screen and is published as a load-url event.
        assertEquals(TEXT, loadedUrl);
    }

    @Test
    public void aPickedPictureIsDecodedAndSentAsLoadUrl() throws Exception {
        BitMatrix code = qr(300);
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File picked = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless, so the modules stay sharp for decoding; the quality argument does
            // not affect PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Button 1 opens a chooser for picking a picture.
        button(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Answers the chooser with a file URI to the saved PNG.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen shows this toast after decoding the picture, before the URL event is checked.
        assertEquals("二维码识别成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TEXT, loadedUrl);
    }

    @Test
    public void thePictureButtonOpensThePickerWithoutCameraPermission() {
        // Revoked after the screen is built, so only the button's behaviour without the permission
        // is tested.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        button(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
    }

    private android.view.View button(int index) {
        // The buttons are the children, in order, of the first view in the content frame: 0 scans
        // and 1 picks a picture.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static BitMatrix qr(int size) throws Exception {
        // QRCodeWriter scales the code, quiet zone included, to size × size pixels.
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
    }

    /** Lets the decode thread and then the main thread finish their work. */
    private static void settle(Activity scanner) {
        // The decode thread is idled first because its results are posted to the main thread,
        // which is idled next.
        Handler decoder = ReflectionHelpers.getField(scanner, "decodeHandler");
        shadowOf(decoder.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

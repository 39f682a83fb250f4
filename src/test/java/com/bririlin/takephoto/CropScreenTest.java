/*
 * Exercises the crop screen through TakePhotoFlow.process. openCrop hands the flow a Picture made
 * from JPEG bytes, builds the PicEditActivity the caller started, and records each step and
 * picture the listener receives. Native graphics mode means bitmaps really are encoded, decoded
 * and cropped, so sizes and pixel colours can be checked. Some results arrive only later, so tests
 * poll for up to about 5 s, idling the main looper between tries.
 */
package com.bririlin.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bririlin.takephoto.activity.PicEditActivity;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.log.DisplayMetrics2;
import com.bririlin.takephoto.ucrop.view.CropImageView;
import com.bririlin.takephoto.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is {step, picture}.
     */
    private final List<Object[]> results = new ArrayList<>();
    private TakePhotoFlow flow;
    private Activity caller;

    private PicEditActivity openCrop(byte[] jpeg) {
        flow.listener = new IFlowProcessListener() {
            @Override
            public void onResult(FLOW_STEP step, Picture picture) {
                results.add(new Object[]{step, picture});
            }
        };
        flow.process(caller, new Picture(0, null, jpeg));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PicEditActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() {
        TakePhoto takePhoto = TakePhoto.TakePhotoHolder.getInstance();
        takePhoto.config = new TakePhoto.Config(app);
        // Crop output goes to this directory, and the confirm test checks that the file lands
        // there.
        takePhoto.config.cacheDir = app.getCacheDir().getAbsolutePath();
        DisplayMetrics2.init(app);
        takePhoto.flowProcessor = flow = new TakePhotoFlow();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsRotatesRetakesAndConfirmWritesCropToCacheDir() throws Exception {
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encoded at quality 90, so after decoding the red is only close to pure, hence the loose
        // pixel check later.
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // retake closes the crop screen with no result, back to the camera
        PicEditActivity activity = openCrop(jpeg.toByteArray());
        // Retake closes the screen and reports nothing, so the same test can open the crop screen
        // again.
        click(activity.findViewById(R.id.retake));
        assertTrue(activity.isFinishing());
        assertTrue(results.isEmpty());

        activity = openCrop(jpeg.toByteArray());
        CropImageView image = ((UCropView) activity.findViewById(R.id.crop_image)).getCropImageView();
        // the camera frame is shown turned upright: 400x300 becomes 300x400
        assertEquals(300, image.getViewBitmap().getWidth());
        assertEquals(400, image.getViewBitmap().getHeight());
        // Starts at angle 0 even though the bitmap was turned upright, so the -90 below comes only
        // from the button.
        assertEquals(0f, image.getCurrentAngle(), 0.01f);

        click(activity.findViewById(R.id.rotate));
        // Advances the main clock by 600 ms so the rotation posted by the click has run before the
        // angle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-90f, image.getCurrentAngle(), 0.01f);

        click(activity.findViewById(R.id.confim));
        // At most 250 tries of 20 ms, about 5 s, waiting for the confirm result.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(IFlowProcessListener.FLOW_STEP.CROP_FINISH, results.get(0)[0]);
        File file = new File(((Picture) results.get(0)[1]).uri.getPath());
        // Both sides are canonicalised so symbolic links in the cache path do not fail the
        // comparison.
        assertEquals(app.getCacheDir().getCanonicalFile(), file.getParentFile().getCanonicalFile());
        assertTrue(file.getName().matches("crop_\\d+\\.jpg"));
        Bitmap crop = BitmapFactory.decodeFile(file.getPath());
        // a 9:16 frame cut from the picture, at its scale
        assertEquals(9f / 16, crop.getWidth() / (float) crop.getHeight(), 0.02f);
        int pixel = crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2);
        // Loose bounds allow for JPEG loss in an all-red picture.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedPictureIsLoadedSampledDownToTheScreen() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picture.fromUri passes only the file's uri, so the screen has to load and sample the
        // image itself.
        flow.process(caller, Picture.fromUri(Uri.fromFile(picked)));
        PicEditActivity activity = Robolectric.buildActivity(PicEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        CropImageView image = ((UCropView) activity.findViewById(R.id.crop_image)).getCropImageView();
        // Polls until the screen has a bitmap, for up to about 5 s.
        for (int i = 0; i < 250 && image.getViewBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // largest side allowed: the 320x470 screen's diagonal, 568; 1200x800 is halved twice to fit
        assertEquals(568, image.getMaxBitmapSize());
        // 1200x800 halved once is 600x400, still wider than 568; halved again it is 300x200.
        assertEquals(300, image.getViewBitmap().getWidth());
        assertEquals(200, image.getViewBitmap().getHeight());
        // The input path is the picked file as given, and the output path lies under the cache dir
        // set in setUp.
        assertEquals(picked.getPath(), image.getImageInputPath());
        assertTrue(image.getImageOutputPath().startsWith(app.getCacheDir().getAbsolutePath()));
    }

    @Test
    public void aShotThatDoesNotDecodeFailsTheFlowAndClosesTheCropScreen() {
        // Three bytes that no decoder reads as an image.
        PicEditActivity activity = openCrop(new byte[]{1, 2, 3});
        // A single main-looper idle is enough for the failure to be reported, with no polling.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report, and it is the failure.
        assertEquals(1, results.size());
        assertEquals(IFlowProcessListener.FLOW_STEP.CROP_FAIL, results.get(0)[0]);
        assertTrue(activity.isFinishing());
    }

    private static void click(View view) throws InterruptedException {
        // Stays above the screens' 500 ms click gap.
        Thread.sleep(510);
        view.performClick();
    }
}

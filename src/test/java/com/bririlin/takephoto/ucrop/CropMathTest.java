/*
 * Checks crop geometry in a UCropView laid out by hand at 360x800 with a 400x300 bitmap and a 9:16
 * target. It covers where the frame sits, the starting scale and its limits, and how
 * setImageToWrapCropBounds pulls the picture back over the frame after a move, a zoom-out and a
 * quarter turn.
 */
package com.bririlin.takephoto.ucrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.bririlin.takephoto.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropMathTest {

    @Test
    public void frameFitsViewPictureCoversFrameAndIsPulledBackAfterAMove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCropView crop = new UCropView(activity, null);
        com.bririlin.takephoto.ucrop.view.CropImageView image = crop.getCropImageView();
        image.setTargetAspectRatio(9f / 16);
        image.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        crop.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 360, 800);

        // 9:16 in 360x800: full width, 640 high, centred; the overlay draws the same frame
        RectF frame = ReflectionHelpers.getField(image, "mCropRect");
        // At 9:16 a 360-wide frame is 360*16/9 = 640 high, leaving (800-640)/2 = 80 above and
        // below.
        assertEquals(new RectF(0, 80, 360, 720), frame);
        assertEquals(frame, ReflectionHelpers.getField(crop.getOverlayView(), "mCropViewRect"));
        // the picture fills the frame: scale max(360/400, 640/300); limits 0.9 .. 9
        assertEquals(640 / 300f, image.getCurrentScale(), 1e-3f);
        assertEquals(0.9f, image.getMinScale(), 1e-3f);
        assertEquals(9f, image.getMaxScale(), 1e-3f);
        // Ten times 640/300 is about 21.3, past the maximum of 9; the scale stays where it was
        // rather than stopping at 9.
        image.postScale(10, 180, 400);
        assertEquals(640 / 300f, image.getCurrentScale(), 1e-3f);

        image.postTranslate(-600, 50);
        image.setImageToWrapCropBounds(false);
        // The frame is shrunk by 0.1 on each side to absorb float rounding.
        assertTrue(imageBounds(image).contains(0.1f, 80.1f, 359.9f, 719.9f));
        // Only moved back, not rescaled.
        assertEquals(640 / 300f, image.getCurrentScale(), 1e-3f);

        // zoomed out below what covers the frame: centred on it and zoomed back in until it covers it
        image.postScale(0.5f, 180, 400);
        // Half of 640/300 is about 1.07, above the 0.9 minimum, so the zoom-out is taken; the
        // picture is then 300*1.07 = 320 high, short of the 640 frame, so the wrap has to zoom
        // back in.
        image.setImageToWrapCropBounds(false);
        assertTrue(imageBounds(image).contains(0.1f, 80.1f, 359.9f, 719.9f));
        assertEquals(640 / 300f, image.getCurrentScale(), 1e-2f);

        // a quarter turn around the frame's centre, then pulled back over the frame
        image.postRotate(-90);
        image.setImageToWrapCropBounds(false);
        assertTrue(imageBounds(image).contains(0.1f, 80.1f, 359.9f, 719.9f));
        // The wrap shifts and scales but keeps the angle at -90.
        assertEquals(-90f, image.getCurrentAngle(), 0.01f);
    }

    private static RectF imageBounds(View image) {
        // Treated as x,y pairs with 0,1 and 4,5 as opposite corners; sort() then orders the edges,
        // which gives the true bounds only while the angle is a multiple of 90 degrees, as it
        // always is in this test.
        float[] c = ReflectionHelpers.getField(image, "mCurrentImageCorners");
        RectF bounds = new RectF(c[0], c[1], c[4], c[5]);
        bounds.sort();
        return bounds;
    }
}

/*
 * Starts PhotoPicker's camera flow from a plain activity, then dispatches the crop-finish step by
 * hand. It checks that the caller's listener gets the step and the picture, and that a
 * media_selection stat records it. UtStat.defaultLogger is replaced by a collecting lambda during
 * the test, and tearDown restores the logger saved when the instance was built.
 */
package com.uc.platform.sample.feature.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.uc.platform.sample.base.ut.UtStat;
import com.ucweb.common.util.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * Read when the test instance is constructed, before the test replaces it.
     */
    private final UtStat.UtLogger logger = UtStat.defaultLogger;

    @After
    public void tearDown() {
        UtStat.defaultLogger = logger;
    }

    @Test
    public void cameraFlowStartsAndTheCroppedPictureReturnsToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtil.init(app);
        List<String> stats = new ArrayList<>();
        // Keeps only each stat's message, in order; the last one is checked.
        UtStat.defaultLogger = (name, msg) -> stats.add(msg);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> results = new ArrayList<>();

        PhotoPicker.pickPhoto(activity, (step, picture) -> {
            results.add(step);
            results.add(picture);
        });
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // pickPhoto also installs PermissionCheckerImpl as the TakePhoto singleton's permission
        // checker.
        assertTrue(TakePhoto.TakePhotoHolder.getInstance().config.permissionChecker instanceof PermissionCheckerImpl);

        // what the crop screen hands over when it is done
        File file = new File(app.getCacheDir(), "crop.jpg");
        // Ten zero bytes, so the expected stat reports size=10.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10]);
        }
        Picture picture = Picture.fromUri(Uri.fromFile(file));
        // The asserts right after show the dispatch reaches the listener given to pickPhoto before
        // this call returns.
        TakePhoto.TakePhotoHolder.getInstance().flowProcessor.dispatchResult(IFlowProcessListener.FLOW_STEP.CROP_FINISH, picture);
        assertEquals(IFlowProcessListener.FLOW_STEP.CROP_FINISH, results.get(0));
        assertEquals(picture, results.get(1));
        String result = stats.get(stats.size() - 1);
        // The last stat must name media_selection, success=1 and the file's 10 bytes.
        assertTrue(result, result.contains("media_selection") && result.contains("success=1") && result.contains("size=10"));
    }
}

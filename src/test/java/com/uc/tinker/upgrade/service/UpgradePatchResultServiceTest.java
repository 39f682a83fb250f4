/*
 * Installs TinkerUpgrade on a Robolectric app, feeds an empty file to TinkerInstaller, and takes
 * the resulting PatchResult from the service-start intent instead of letting the service run. One
 * service instance then receives that result and a hand-made success.
 */
package com.uc.tinker.upgrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.uc.tinker.upgrade.TinkerUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A received patch ends as a result for UpgradePatchResultService: the raw patch file is deleted
 * only when the patch was applied.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradePatchResultServiceTest {

    @Test
    public void patchResultDeletesTheRawPatchOnlyOnSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is empty; the result it produces is used as the failing case below.
        File patch = new File(app.getFilesDir(), "patch.apk");
        assertTrue(patch.createNewFile());
        TinkerUpgrade.install(new ApplicationLike(app, 7, false, 0, 0, new Intent()) {
        }, "armeabi-v7a");
        TinkerInstaller.onReceiveUpgradePatch(app, patch.getPath());

        // Robolectric records started services without running them, so the intent's extra is the
        // result Tinker produced.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpgradePatchResultService.class.getName(), started.getComponent().getClassName());
        PatchResult failed = (PatchResult) started.getSerializableExtra(DefaultTinkerResultService.RESULT_EXTRA);
        UpgradePatchResultService service = Robolectric.buildService(UpgradePatchResultService.class).create().get();
        service.a(failed);
        assertTrue(patch.exists());

        // This result is built by hand with isSuccess set and the same raw path, so only the
        // outcome differs from the first call.
        PatchResult applied = new PatchResult();
        applied.isSuccess = true;
        applied.rawPatchFilePath = patch.getPath();
        service.a(applied);
        assertFalse(patch.exists());
    }
}

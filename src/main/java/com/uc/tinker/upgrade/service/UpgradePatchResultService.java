/*
 * Handles a patch result passed to the overridden callback a. A null result is logged and dropped.
 * Any other result is logged, and a call to b.bT with the application context is scheduled on a
 * normal-type pool thread 30 seconds later. For a successful result, the raw patch file is also
 * passed to the parent's x.
 */
package com.uc.tinker.upgrade.service;

import com.tencent.tinker.lib.f.a_2;
import com.tencent.tinker.lib.f.b;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.uc.util.base.thread.ThreadPoolHelper;

import java.io.File;

public class UpgradePatchResultService extends DefaultTinkerResultService {
  private static final String TAG = "Tinker." + UpgradePatchResultService.class.getSimpleName();

  @Override
  public final void a(PatchResult result) {
    if (result == null) {
      a_2.e(TAG, "DefaultTinkerResultService received null result!!!!");
      return;
    }
    a_2.i(TAG, "DefaultTinkerResultService received a result:%s ", result.toString());

    // The delayed task is posted before the success check, so it runs for failed results as well.
    ThreadPoolHelper.postDelayed(ThreadPoolHelper.TYPE_NORMAL, new Runnable() {
      @Override
      public final void run() {
        b.bT(getApplicationContext());
      }
    }, 30*1000);

    if (result.isSuccess) {
      super.x(new File(result.rawPatchFilePath));
      a_2.i(TAG, "I have already install the newly patch version!");
    }
  }

  @Override
  public final void x(File file) {
    super.x(file);
  }

  @Override
  public final boolean b(PatchResult result) {
    // Always answers false, whatever the result holds.
    return false;
  }
}

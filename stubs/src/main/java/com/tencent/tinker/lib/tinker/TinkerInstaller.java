// Stand-in for Tinker's com.tencent.tinker.lib.tinker.TinkerInstaller (hot-fix SDK, not served).
// install() records the app's result service; a received patch cannot be applied on this host (no
// dex patching here), so each one ends as a failed PatchResult sent to that service.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.f.a_2;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

public final class TinkerInstaller {
    private static Class<? extends DefaultTinkerResultService> sResultService;

    public static void install(ApplicationLike applicationLike, Class<? extends DefaultTinkerResultService> resultService) {
        sResultService = resultService;
        a_2.i("Tinker.TinkerInstaller", "install tinker, flags:%d, result service:%s",
                applicationLike.getTinkerFlags(), resultService.getName());
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        if (sResultService == null) {
            a_2.e("Tinker.TinkerInstaller", "tinker is not installed, drop patch %s", patchLocation);
            return;
        }
        PatchResult result = new PatchResult();
        result.isSuccess = false;
        result.rawPatchFilePath = patchLocation;
        result.e = new UnsupportedOperationException("patching is not supported on this host");
        context.startService(new Intent(context, sResultService)
                .putExtra(DefaultTinkerResultService.RESULT_EXTRA, result));
    }
}

// Stand-in for Tinker's com.tencent.tinker.lib.service.DefaultTinkerResultService (hot-fix SDK, not
// served), under the shrunk member names its subclass uses: a = onPatchResult, x = deleteRawPatchFile,
// b = checkIfNeedKill. The service takes the PatchResult from its intent and hands it to a().
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import com.tencent.tinker.lib.f.a_2;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {
    public static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a(intent == null ? null : (PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    /** onPatchResult */
    public void a(PatchResult result) {
        a_2.i("Tinker.DefaultTinkerResultService", "received a result:%s", result);
    }

    /** deleteRawPatchFile */
    public void x(File rawFile) {
        if (rawFile != null && rawFile.isFile() && !rawFile.delete()) {
            a_2.e("Tinker.DefaultTinkerResultService", "delete raw patch file fail: %s", rawFile.getPath());
        }
    }

    /** checkIfNeedKill */
    public boolean b(PatchResult result) {
        return result != null && result.isSuccess;
    }
}

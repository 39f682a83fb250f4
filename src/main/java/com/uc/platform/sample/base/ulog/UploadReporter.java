/*
 * Sends a UtStat quality event for a failed log upload, tagged with a failure type and an error
 * code string.
 */
package com.uc.platform.sample.base.ulog;

import com.uc.platform.sample.base.ut.UtStat;

import java.util.HashMap;
import java.util.Map;

public final class UploadReporter {

    /**
     * Uses the same "fileuploadresult" event as onUploadSuccess in UlogManager, with result set to
     * "fail" and the extra failtype and errorcode entries.
     */
    public static void reportResult(final String failtype, final String errorcode) {
        final Map<String, String> params = new HashMap<>();
        params.put("", "ulog");
        params.put("ev_sub", "quality");
        params.put("result", "fail");
        params.put("failtype", failtype);
        params.put("errorcode", errorcode);
        new UtStat.UtStatBuilder()
                .arg1("fileuploadresult")
                .putAll(params)
                .sendLogged(UtStat.defaultLogger);
    }

}

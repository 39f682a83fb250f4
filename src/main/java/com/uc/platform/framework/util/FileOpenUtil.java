package com.uc.platform.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import java.io.File;

/**
 * description：builds intents for opening files and uris
 */
public final class FileOpenUtil {

    /**
     * Evaluated once when the class loads, so ActivityTracker's mApplication must already be set
     * by then. The value, "<package>.fileprovider", must match the authority of the FileProvider
     * declared in the manifest, or getUriForFile throws.
     */
    public static final String fileProviderAuthority = ActivityTracker.getInstance().mApplication.getPackageName() + ".fileprovider";

    /**
     * create an intent according to the input file uri
     *
     * @param uri target file uri
     * @return the intent for open this file, null if failed to open the file
     */
    public static Intent getOpenFileIntent(String uri) {
        // Null or empty input gives null rather than an intent.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        Intent intent;
        try {
            // Intent-scheme strings are parsed into the intent they describe. The next steps drop
            // any explicit component, any selector and every URI grant flag, so the string can
            // only yield an implicit, browsable intent that grants no uri permissions.
            if (uri.startsWith("intent:")) { // intent scheme uri
                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } else {
                // Other strings become a plain ACTION_VIEW intent with the resolved uri as data,
                // and no MIME type is set. If FileProvider fails, the intent is still returned,
                // but with null data.
                intent = new Intent(Intent.ACTION_VIEW);
                final Context context = ActivityTracker.getInstance().mApplication;
                Uri fileUri = toFileUri(context, intent, uri, false);
                intent.setData(fileUri);
            }
            return intent;
        } catch (Exception e) {
            // Any exception yields null, such as URISyntaxException from a malformed intent
            // string.
            return null;
        }
    }

    /**
     * Converts the input string into a uri for opening the file.
     *
     * <ul>
     * <li>for android N (API 24) and above, when a local file is found, FileProvider.getUriForFile() is used to get
     * a content scheme uri for it and the FLAG_GRANT_READ_URI_PERMISSION flag is added to the intent.</li>
     * <li>below android N, a found local file is returned as a &quot;file scheme&quot; uri.</li>
     * <li>if no local file is found, the parsed input is returned.</li>
     * </ul>
     *
     * @param intent intent for open file, only used to add flags in android N system
     * @param uriStr a uri can be used for open the file
     *
     * @return a content scheme uri (null if FileProvider fails), a &quot;file scheme&quot; uri or the parsed input.
     */
    private static Uri toFileUri(Context context, Intent intent, String uriStr, boolean loadEnable) {
        File file = null;
        if (uriStr.startsWith("file://")) {
            file = new File(uriStr.substring("file://".length()));
        } else {
            String path = Uri.parse(uriStr).getPath();
            if (path != null && !path.isEmpty()) {
                file = new File(path);
                if (!file.exists()) {
                    file = null;
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 24 &&
                file != null) {

            Uri contentUri = null;
            try {
                contentUri =
                        FileProvider
                                .getUriForFile(context, fileProviderAuthority, file);
            } catch (Exception e) {
                // nothing to do here
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri;
        }

        if (file != null) {
            return Uri.fromFile(file);
        }
        return Uri.parse(uriStr);
    }

}

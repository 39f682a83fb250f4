/*
 * Tests four utilities against the Robolectric application: SharedPreferences helpers, the builder
 * of intents for opening files or intent: URIs, URL encoding, and a singleton memory cache. setUp
 * hands the application to ActivityTracker before each test, so code that takes its Context from
 * the tracker has one.
 */
package com.uc.platform.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.uc.platform.cache.MemoryCache;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * SpUtil, FileOpenUtil (through the app's FileProvider), UrlEncodeUtil and MemoryCache.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
    }

    @Test
    public void preferencesReadBackAndNeverThrow() {
        SpUtil.putString("name", "v");
        // The one-argument putString writes to the preference file with this name, so reading by
        // that name returns the value.
        assertEquals("v", SpUtil.getString("9664302A405DA1820E68DD54BE1E9868", "name", null));
        SpUtil.putLong("other_file", "time", 42L);
        // With an explicit file name, putLong and getLong round-trip through that file.
        assertEquals(42L, SpUtil.getLong("other_file", "time", 0L));
        // A key of another type gives the default instead of throwing.
        assertEquals(7, SpUtil.getInt("9664302A405DA1820E68DD54BE1E9868", "name", 7));
    }

    @Test
    public void fileIntentsGoThroughTheFileProvider() throws Exception {
        // The file goes under the app's files directory, which the FileProvider maps to the
        // "files" path of the content URI checked below.
        File file = new File(app.getFilesDir(), "doc.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("x");
        }
        Intent intent = FileOpenUtil.getOpenFileIntent("file://" + file.getAbsolutePath());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.belnotec.ddlearn.fileprovider/files/doc.txt", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // An intent: uri keeps only an implicit, browsable intent.
        Intent parsed = FileOpenUtil.getOpenFileIntent("intent://x#Intent;scheme=demo;component=a.b/.C;launchFlags=0x1;end");
        // The component named in the string is dropped. The launchFlags in the string give no read
        // grant.
        assertNull(parsed.getComponent());
        assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(0, parsed.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An empty string yields null, not an intent.
        assertNull(FileOpenUtil.getOpenFileIntent(""));
    }

    @Test
    public void urlEncodingAndMemoryCache() {
        // Form-style encoding: a space becomes '+' and '/' becomes %2F. Null gives the empty
        // string.
        assertEquals("a+b%2Fc", UrlEncodeUtil.urlEncode("a b/c"));
        assertEquals("", UrlEncodeUtil.urlEncode(null));

        MemoryCache cache = MemoryCache.Holder.getInstance();
        cache.put("key", "value");
        // An empty key is not stored, so taking it below returns null.
        cache.put("", "ignored");
        // take with false reads and keeps the entry. take with true reads and removes it, so the
        // third take finds nothing.
        assertEquals("value", cache.take("key", false));
        assertEquals("value", cache.take("key", true));
        assertNull(cache.take("key", false));
        assertNull(cache.take("", false));
    }
}

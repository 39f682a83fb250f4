/*
 * Drives the bundle upgrade end to end under Robolectric, with one MockWebServer acting as both
 * the upgrade endpoint and the CDN. The upgrade endpoint takes and returns JSON encrypted with
 * EncryptHelper, and the CDN serves zipped bundles. The upgrade helper points the UCache globals
 * at a fetcher for that server and posts InitTask to the bundle manager's download thread. It then
 * runs WeexUpgradeManager over every bundle info WeexManager holds. The upgrade callback fills the
 * two AtomicReferences, which the tests wait on and then inspect. One test follows a bundle
 * through download, MD5 check, unpacking, saving and page loading; the other shows that an
 * unreachable server upgrades nothing.
 */
package com.uc.weex.ext.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.weex.ucache.NoopHttpCallback;
import com.uc.platform.weex.ucache.WeexHttpClient;
import com.uc.ucache.base.Fetcher;
import com.uc.ucache.bundle.BundleConfig;
import com.uc.ucache.bundle.BundleManager;
import com.uc.ucache.bundle.InitTask;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.upgrade.HttpPostFetcher;
import com.uc.ucache.upgrade.model.UpgradeResult;
import com.uc.ucache.util.FileUtils;
import com.uc.util.base.crypto.Md5Util;
import com.uc.weex.WeexManager;
import com.uc.weex.WeexTestEnv;
import com.uc.weex.bundle.JsBundleSource;
import com.uc.weex.bundle.JsBundleUpgradeInfo;
import com.uc.weex.page.PageConfig;
import com.uc.weex.page.WeexPage;
import com.ucweb.common.util.storage.KeyValueStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline page bundles: the boot upgrade task's UCache set-up and upgrade, against a local upgrade server and CDN. */
@RunWith(RobolectricTestRunner.class)
public class WeexUpgradeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the upgrade callback, read by the test thread; a non-null value is the signal
     * that the callback has run.
     */
    private final AtomicReference<List<JsBundleUpgradeInfo>> bundles = new AtomicReference<>();
    private final AtomicReference<UpgradeResult> result = new AtomicReference<>();

    /** The task's fetcher (encrypted POST), its upgrade_url setting pointing at the local server. */
    static final class LocalFetcher extends HttpPostFetcher {
        private final String upgradeUrl;

        LocalFetcher(String upgradeUrl) {
            this.upgradeUrl = upgradeUrl;
        }

        @Override
        public String getProperty(String key) {
            // Every other key gives null, so the upgrade URL is the only setting this fetcher
            // supplies.
            return "upgrade_url".equals(key) ? upgradeUrl : null;
        }

        @Override
        public String getVer() {
            return "1.4.8.1035";
        }

        @Override
        public String getBid() {
            return "37101";
        }

        @Override
        public String getPfid() {
            return "10000";
        }

        @Override
        public String getPrd() {
            return "ddlearn";
        }

        @Override
        public Fetcher.PayloadCipher createCipher() {
            return new Fetcher.PayloadCipher() {
                @Override
                public byte[] encrypt(byte[] bytes) {
                    // The mock server decrypts request bodies and encrypts its answer with the
                    // same helper, so both ends agree on the payload format.
                    return EncryptHelper.encrypt(bytes);
                }

                @Override
                public byte[] decrypt(byte[] bytes) {
                    return EncryptHelper.decrypt(bytes);
                }
            };
        }

        /**
         * Errors are ignored here; the tests read a failed upgrade from the UpgradeResult's
         * errCode instead.
         */
        @Override
        public void onError(Throwable e) {
        }
    }

    /** WeexBundleUpgradeTask.run: UCache globals and paths, the info file loaded, then the upgrade of all bundles applied. */
    private void upgrade(String upgradeUrl) throws Exception {
        WeexTestEnv.start(app);
        UCacheGlobals.bundleManager = new WeexHttpClient();
        UCacheGlobals.fetcher = new LocalFetcher(upgradeUrl);
        UCacheGlobals.statsSink = new NoopHttpCallback();
        UCacheGlobals.sContext = app;
        BundleConfig.initPaths(app);
        BundleManager manager = BundleManager.getInstance();
        // InitTask is posted to the download thread's handler, so it runs on that thread rather
        // than on the test thread.
        manager.downloadThread.mHandler.post(new InitTask(manager));
        // The callback first hands the upgraded list to WeexManager, which is what lets later
        // pages load the downloaded copies. It then sets result before bundles, so once bundles is
        // seen as non-null, result is already filled.
        WeexManager.getInstance().getAllBundleInfos(list -> new WeexUpgradeManager().upgradeByBundleInfoList(list, null, (list2, upgradeResult) -> {
            WeexManager.getInstance().updateBundle(list2, true);
            result.set(upgradeResult);
            bundles.set(list2);
        }, true));
        // Returns only after the callback has stored the list, so the assertions that follow see
        // both references set.
        WeexTestEnv.await(() -> bundles.get() != null);
    }

    /**
     * Builds a one-entry zip in memory; closing the ZipOutputStream, via try-with-resources,
     * writes the zip's directory before the bytes are read out.
     */
    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void offeredBundlesAreDownloadedCheckedUnpackedAndUsedByPages() throws Exception {
        final byte[] zip = zip("main.js", "// upgraded page");
        final AtomicReference<String> asked = new AtomicReference<>();
        MockWebServer server = new MockWebServer();
        String cdn = server.url("/").toString();
        // upgpage's first url is answered with 404 (only /cdn2/upgpage.zip is served), so it can
        // only succeed through secBundleUrl, and its md5 is that of the served zip. badpage points
        // at the same served file, but its md5 "00" cannot match, so it is dropped.
        final String answer = "{\"mErrCode\":0,\"bundleItems\":["
                + "{\"name\":\"upgpage\",\"version\":\"1.0.0.2\",\"url\":\"" + cdn + "cdn/upgpage.zip\",\"secBundleUrl\":\"" + cdn
                + "cdn2/upgpage.zip\",\"md5\":\"" + Md5Util.MD5(zip) + "\",\"params\":[{\"key\":\"bundle_type\",\"value\":\"weex\"}]},"
                + "{\"name\":\"badpage\",\"version\":\"1.0.0.1\",\"url\":\"" + cdn + "cdn2/upgpage.zip\",\"md5\":\"00\"}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // On /upgrade the decrypted request is kept for the first assertion. Every other
                // path except /cdn2/upgpage.zip, including /cdn/upgpage.zip, gets a 404.
                if (request.getPath().equals("/upgrade")) {
                    asked.set(new String(EncryptHelper.decrypt(request.getBody().readByteArray()), StandardCharsets.UTF_8));
                    return new MockResponse().setBody(new Buffer().write(EncryptHelper.encrypt(answer.getBytes(StandardCharsets.UTF_8))));
                }
                return request.getPath().equals("/cdn2/upgpage.zip") ? new MockResponse().setBody(new Buffer().write(zip))
                        : new MockResponse().setResponseCode(404);
            }
        });
        upgrade(server.url("/upgrade").toString());

        // the built-in Home bundle is asked about as a first install
        assertTrue(asked.get(), asked.get().contains("{\"name\":\"bbdweex\",\"version\":\"0.0.0.0\",\"upgradeType\":1}"));
        // upgpage came from the second CDN and passed the MD5 check; badpage did not
        assertEquals(0, result.get().errCode);
        assertEquals(1, bundles.get().size());
        JsBundleUpgradeInfo upgraded = bundles.get().get(0);
        assertEquals("upgpage", upgraded.mName);
        // A bundle is unpacked into files/ucache/weex/<name>, and its main.js must be present
        // there.
        assertEquals(new File(app.getFilesDir(), "ucache/weex/upgpage").getPath(), upgraded.mLocalPath);
        assertTrue(new File(upgraded.mLocalPath, "main.js").isFile());
        // The upgraded bundle is saved in two places: the UCache info file and the
        // weex_bundle_infos entry in key-value storage.
        assertTrue(FileUtils.loadFile(BundleConfig.BUNDLE_INFO_PATH).contains("\"name\":\"upgpage\""));
        assertTrue(KeyValueStorage.Holder.getInstance().getString("weex_bundle_infos", "").contains("\"name\":\"upgpage\""));

        // the page now runs the downloaded copy
        final WeexPage page = WeexManager.getInstance().createPage(app, new PageConfig("upgpage", null));
        // The source stays 0 until the page has picked where to load from. The assertion expects
        // the local-file source's ordinal plus one.
        WeexTestEnv.await(() -> page.getConfig().getSource() != 0);
        assertEquals(JsBundleSource.SOURCE_LOCAL_FILE.ordinal() + 1, page.getConfig().getSource());
        server.shutdown();
    }

    @Test
    public void withoutAnUpgradeServerNothingChanges() throws Exception {
        MockWebServer server = new MockWebServer();
        // Starting and then stopping the server yields the URL of a local port where nothing
        // listens, so the upgrade request fails to connect.
        server.start();
        String gone = server.url("/upgrade").toString();
        server.shutdown();
        upgrade(gone);
        // The failure shows up as errCode -1, with an empty upgraded list and no bundle applied.
        assertEquals(-1, result.get().errCode);
        assertTrue(bundles.get().isEmpty());
    }
}

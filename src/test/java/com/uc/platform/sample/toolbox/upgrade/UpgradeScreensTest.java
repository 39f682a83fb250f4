/*
 * Runs UpgradeActivity and DeployTestActivity against a MockWebServer that acts both as the HTTPS
 * proxy and as the upgrade host. makeCertificate makes a key pair with keytool once for the class
 * and sets it as the JVM trust store. setUp serves TLS with that key and answers CONNECT with a
 * switch to TLS. It records each /upgrade/ check body in a queue and answers with the answer
 * field, and serves ranged slices of a seeded random apk for every other path. It also fakes a
 * connected Wi-Fi network and initialises PlatformInnerAPI and UpgradeManager.
 */
package com.uc.platform.sample.toolbox.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnotec.ddlearn.R;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.sample.deploy.DeployTestActivity;
import com.uc.upgrade.api.UpgradeManager;
import com.uc.upgrade.api.UpgradeManagerTest;
import com.uc.util.base.crypto.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * The Upgrade and Deployment screens against a local upgrade server: the screens ask the
 * server they name, and the proxy setting takes that host to this machine (a certificate made here
 * for it, which the JVM trusts for the test).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreensTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds each check body after its first 16 bytes; tests read it with take, which blocks until
     * a check has arrived.
     */
    private final BlockingQueue<String> checks = new LinkedBlockingQueue<>();
    /**
     * 65536 bytes, filled from Random(7) in setUp, so every run serves the same bytes.
     */
    private final byte[] apk = new byte[64 * 1024];
    /**
     * The JSON returned for the next check; each test sets it before clicking.
     */
    private String answer;

    /** The server's key and certificate, which the JVM trusts from here on (it keeps the first trust store it reads). */
    private static File store;

    @BeforeClass
    public static void makeCertificate() throws Exception {
        store = File.createTempFile("upgrade-server", ".p12");
        // The empty temp file is deleted so that keytool creates the keystore itself rather than
        // finding an empty file at that path.
        store.delete();
        // Uses the running JDK's keytool. The certificate's subject and SAN name the host that the
        // test answers point to, it is valid for 2 days, and keytool's output goes to the test's
        // console.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=update-server.example", "-validity", "2",
                "-ext", "SAN=dns:update-server.example").inheritIO().start();
        // A nonzero exit fails the class before any trust-store property is set.
        assertEquals(0, keytool.waitFor());
        // These are set before any TLS use, because the JVM keeps the first trust store it reads.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        // The same keystore serves as the server's key material; the null trust managers leave the
        // defaults in place.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        new Random(7).nextBytes(apk);
        // The true argument makes the server act as a tunnel proxy, taking a CONNECT request first
        // and then switching to TLS.
        server.useHttps(tls.getSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            /** Each connection starts as a proxy tunnel (CONNECT) to the host asked for. */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    // CONNECT gets peek's response, whose socket policy turns the connection into
                    // TLS after the reply.
                    return peek();
                }
                if (request.getPath().startsWith("/upgrade/")) {
                    // The first 16 bytes of the body are skipped, and the rest is queued as a
                    // string for the test to parse.
                    byte[] sent = request.getBody().readByteArray();
                    checks.add(new String(sent, 16, sent.length - 16));
                    try {
                        // The checked exception from building the response is rethrown as an
                        // AssertionError, because dispatch cannot throw it.
                        return UpgradeManagerTest.encoded(answer);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
                // Every other path is served as the apk download. For example, "bytes=0-65535"
                // minus its 6-character prefix gives 0 and 65535, and the end is inclusive, hence
                // the +1. A request with no Range header would throw here.
                String[] range = request.getHeader("Range").substring(6).split("-");
                return new MockResponse().setResponseCode(206).setBody(new Buffer()
                        .write(Arrays.copyOfRange(apk, Integer.parseInt(range[0]), Integer.parseInt(range[1]) + 1)));
            }
        });
        server.start();
        // Only the https proxy is set, so only TLS requests are tunnelled through the server.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));

        Application app = RuntimeEnvironment.getApplication();
        // The active network is made a connected Wi-Fi network before the upgrade code is
        // initialised.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PlatformInnerAPI.init(app);
        UpgradeManager.init(app);
    }

    @After
    public void tearDown() throws Exception {
        // The trust-store properties are left set, as the field's note requires.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    /** Runs the main looper until the view shows the text (at most 20 s). */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        // 1000 rounds of 20 ms gives at most about 20 s, and only the text's prefix has to match.
        for (int i = 0; i < 1000 && !view.getText().toString().startsWith(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(view.getText().toString(), view.getText().toString().startsWith(text));
    }

    @Test
    public void checkShowsTheNewVersionAndDownloadsIt() throws Exception {
        // The answer offers version 2.0 with the apk's real MD5 in hex and its size of 65536, so
        // the download can be checked against them.
        answer = "{\"status\":1,\"version\":\"2.0\",\"downloadUrl\":\"https://update-server.example/ddlearn.apk\",\"md5\":\""
                + Md5Util.toHex(MessageDigest.getInstance("MD5").digest(apk)) + "\",\"size\":" + apk.length + "}";
        Activity screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView info = screen.findViewById(R.id.tv_upgrade_info);

        screen.findViewById(R.id.btn_upgrade_check).performClick();
        waitFor(info, "new version 2.0");
        // A plain upgrade check sends upd_type 1, while the deployment check below sends 3.
        assertEquals(1, JSON.parseObject(checks.take()).getIntValue("upd_type"));
        assertTrue(screen.findViewById(R.id.btn_upgrade_download).isEnabled());

        screen.findViewById(R.id.btn_upgrade_download).performClick();
        waitFor(info, "downloaded ");
        // substring(11) drops the 11-character "downloaded " prefix, leaving the file path, and
        // the file must equal apk byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(info.getText().toString().substring(11)).toPath()));
    }

    @Test
    public void deploymentCheckShowsThePatchComponent() throws Exception {
        // Status 4 with one component; the screen lists the component names.
        answer = "{\"status\":4,\"components\":[{\"name\":\"tinker_patch_x86\",\"version\":\"2\",\"md5\":\"m\"}]}";
        Activity screen = Robolectric.buildActivity(DeployTestActivity.class).setup().get();

        screen.findViewById(R.id.btn_deploy_check).performClick();
        waitFor(screen.findViewById(R.id.tv_deploy_state), "components: [tinker_patch_x86]");
        assertEquals(3, JSON.parseObject(checks.take()).getIntValue("upd_type"));
    }
}

/*
 * Runs a MockWebServer whose dispatcher answers each request with the JSON stored for its path, or
 * with 404, and starts the account SDK against that server. start resets the SDK's static instance
 * and the shared AccountModel before init, so each test gets a fresh SDK with no signed-in
 * account. It then puts default state and auth services on AccountFacade. reply may be called
 * before or after start, because the dispatcher reads the map at each request. await lets tests
 * wait for work the SDK posts to the main looper.
 */
package com.uc.account.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.device.AccountDeviceInfo;
import com.uc.account.sdk.service.impl.DefaultAccountAuthService;
import com.uc.account.sdk.service.impl.DefaultAccountStateService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local account server (replies set by path under /api) and the account SDK started against it
 * through AccountSDK.Builder, its accessUrl pointing at the server.
 */
public final class AccountTestEnv {
    public static final String SALT = "salt";
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by request path with the /api prefix removed. The map is concurrent because the
     * dispatcher reads it on the server's threads while the test thread writes it.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    public AccountTestEnv start(Application app) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only a leading /api is stripped, so "/api/user/info" looks up "/user/info".
                // getPath includes any query string, so a key must also carry the query to match.
                String body = replies.get(request.getPath().replaceFirst("^/api", ""));
                // A path with no stored reply gets a 404 with an empty body rather than an error.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Each test starts the SDK anew; init keeps the first instance of the process otherwise.
        Field instance = AccountSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so both the target and the new value are null.
        instance.set(null, null);
        // AccountModel is a process-wide singleton, so account info set in one test would
        // otherwise still be there in the next.
        AccountModel.getInstance().setAccountInfo(null);

        AccountSDKConfig.Builder config = new AccountSDKConfig.Builder();
        config.clientId = "client";
        config.salt = SALT;
        config.env = AccountEnv.TEST;
        // The base url ends in /api, so a request to accessUrl + "/x" reaches the dispatcher as
        // "/api/x" and is answered by reply("/x", ...).
        config.accessUrl = server.url("/api").toString();
        AccountSDK.Builder builder = new AccountSDK.Builder(app);
        builder.hostConfig = new Device();
        builder.env = AccountEnv.TEST;
        builder.accountConfigs = Collections.singletonList(config.build());
        AccountSDK.init(builder.build());
        // Assigned after init, so these default implementations are the ones the test uses
        // whatever init left on AccountFacade.
        AccountFacade.stateService = new DefaultAccountStateService();
        AccountFacade.authService = new DefaultAccountAuthService();
        return this;
    }

    /**
     * A later reply for the same path replaces the earlier one and applies from the next request
     * on.
     */
    public void reply(String path, String json) {
        replies.put(path, json);
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the main looper until the condition holds (at most 5 s).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep give about 5 s of sleeping. The condition is checked
        // before each idle, so a condition that already holds returns at once.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is called one final time, and the test fails here if it still does not
        // hold.
        assertTrue(condition.call());
    }

    /**
     * Fixed device values for the SDK's host config, so requests carry the same device fields in
     * every test.
     */
    static final class Device implements AccountDeviceInfo {
        @Override
        public String getAppVersion() {
            return "1.0";
        }

        @Override
        public String getBrand() {
            return "brand";
        }

        @Override
        public String getChannel() {
            return "ch";
        }

        @Override
        public String getMac() {
            return "";
        }

        @Override
        public String getModel() {
            return "model";
        }

        @Override
        public String getNetType() {
            return "wifi";
        }

        @Override
        public String getOsVersion() {
            return "15";
        }

        @Override
        public String getUtdid() {
            return "utdid";
        }
    }
}

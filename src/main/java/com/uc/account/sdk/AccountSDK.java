/*
 * Holds the process-wide SDK configuration and wires the account subsystem into the host app. A
 * caller fills a Builder, whose build checks the required fields and constructs an instance. That
 * constructor already initializes the third-party social SDK, registers the lifecycle listener and
 * registers a service hub with ServiceLocator. The instance is published only by init, which also
 * loads the facade's service holder and turns on the lifecycle manager. The static getters read
 * the published instance, so calling them before init dereferences null.
 */
package com.uc.account.sdk;

import android.app.Activity;
import android.app.Application;

import com.uc.account.sdk.base.Preconditions;
import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.account.sdk.service.AccountServiceHub;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.thirdparty.social.sdk.ThirdpartyAppInfo;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSDK {

    /**
     * Set once, under the class lock in init; volatile so other threads see the published
     * instance.
     */
    private static volatile AccountSDK instance;

    /**
     * One static listener lets getTopActivity work from static context; it stays inactive until
     * init sets its flag.
     */
    private static AccountLifecycleManager lifecycleManager = new AccountLifecycleManager();

    private Application mApplication;

    private AccountEnv env;

    private com.uc.account.sdk.device.AccountDeviceInfo hostConfig;

    private boolean autoUpdateEnabled = true;
    private boolean useExternalStorage = false;
    private long ticketIntervalMillis;
    /**
     * Keyed by environment, so a later config for the same environment replaces an earlier one in
     * the loop below.
     */
    private Map<AccountEnv, AccountSDKConfig> configsByEnv = new HashMap<>();
    private Map<ThirdpartyPlatform, AccountThirdConfig> thirdConfigsByPlatform = new HashMap<>();
    private AccountServiceHub accountService;


    /**
     * Package-private entry used by Builder; the trailing byte is ignored and the call only
     * forwards to the private constructor.
     */
    AccountSDK(Application application, AccountEnv accountEnv, com.uc.account.sdk.device.AccountDeviceInfo accountDeviceInfo,
               boolean autoUpdateEnabled, boolean useExternalStorage, long ticketIntervalMillis,
               List<AccountSDKConfig> accountConfigs, List<AccountThirdConfig> thirdConfigs, byte unused) {
        this(application, accountEnv, accountDeviceInfo, autoUpdateEnabled, useExternalStorage, ticketIntervalMillis,
                accountConfigs, thirdConfigs);
    }

    private AccountSDK(Application application, AccountEnv accountEnv, com.uc.account.sdk.device.AccountDeviceInfo accountDeviceInfo,
                       boolean autoUpdateEnabled, boolean useExternalStorage, long ticketIntervalMillis,
                       List<AccountSDKConfig> accountConfigs, List<AccountThirdConfig> thirdConfigs) {
        this.mApplication = application;
        this.env = accountEnv;
        this.hostConfig = accountDeviceInfo;
        this.autoUpdateEnabled = autoUpdateEnabled;
        this.useExternalStorage = useExternalStorage;
        this.ticketIntervalMillis = ticketIntervalMillis;
        // accountConfigs must be non-null here; Builder.build guarantees at least one entry.
        for (AccountSDKConfig config : accountConfigs) {
            this.configsByEnv.put(config.getAccountEnv(), config);
        }
        List<ThirdpartyAppInfo> thirdConfigList = new ArrayList<>();
        // Third-party configs are optional. When the list is null or empty, the social SDK is
        // still initialized, with an empty array.
        if (!(thirdConfigs == null || thirdConfigs.isEmpty())) {
            for (AccountThirdConfig config : thirdConfigs) {
                this.thirdConfigsByPlatform.put(config.getThirdpartyPlatform(), config);
                ThirdpartyAppInfo.Builder builder = new ThirdpartyAppInfo.Builder();
                builder.appSecret = config.getAppSecret();
                builder.platform = config.getThirdpartyPlatform();
                builder.appId = config.getAppId();
                // Each config yields one app-info entry for the social SDK, with platform, app id
                // and secret copied across.
                thirdConfigList.add(new ThirdpartyAppInfo(builder.platform, builder.appId, builder.appSecret, (byte) 0));
            }
        }
        ThirdpartySocialSdk.init(this.mApplication, thirdConfigList.toArray(new ThirdpartyAppInfo[0]));
        // The listener is registered during construction, before init marks it active, so
        // callbacks arriving in between only log.
        this.mApplication.registerActivityLifecycleCallbacks(lifecycleManager);
        this.accountService = new AccountServiceHub();
        ServiceLocator.register(this.accountService);
    }


    /**
     * Only the first non-null instance is kept. Later calls log an error and return the instance
     * already stored, not their argument.
     */
    public static AccountSDK init(AccountSDK instance) {
        AccountLog.info("AccountSDK", "start init AccountSDK");
        Preconditions.requireNonNull(instance);
        synchronized (AccountSDK.class) {
            if (AccountSDK.instance == null) {
                AccountSDK.instance = instance;
                AccountLog.info("AccountSDKAPI", "start init AccountSDKAPI");
                try {
                    // Loading the holder runs its static initializer, which creates the services.
                    Class.forName(AccountFacade.ServiceHolder.class.getName());
                } catch (ClassNotFoundException ignored) {
                }
                // Set last, after the instance and services are in place, so lifecycle work starts
                // only once getters such as getTicketIntervalMillis have an instance to read.
                lifecycleManager.mHasInit = true;
                AccountLog.info("AccountSDK", "AccountSDk init Success");
            } else {
                AccountLog.error("AccountSDK", "AccountSDK instance is already set. this invoking will be ignored");
            }
        }
        return AccountSDK.instance;
    }

    public static AccountSDKConfig getConfig() {
        // Picks the config whose environment matches the selected one, or returns null if none was
        // supplied for it; for example, env RELEASE with only a TEST config gives null.
        return instance.configsByEnv.get(instance.env);
    }

    public static com.uc.account.sdk.device.AccountDeviceInfo getHostConfig() {
        return instance.hostConfig;
    }

    public static Application getApplication() {
        return instance.mApplication;
    }

    public static AccountThirdConfig getThirdConfig(ThirdpartyPlatform thirdpartyPlatform) {
        return instance.thirdConfigsByPlatform.get(thirdpartyPlatform);
    }

    public static boolean isAutoUpdateEnabled() {
        return instance.autoUpdateEnabled;
    }

    public static boolean isUseExternalStorage() {
        return instance.useExternalStorage;
    }

    public static long getTicketIntervalMillis() {
        return instance.ticketIntervalMillis;
    }

    public static Activity getTopActivity() {
        // Null between a pause of the recorded activity and the next resume.
        return lifecycleManager.topActivity;
    }

    /**
     * Fields are set directly. build requires hostConfig, a non-empty accountConfigs list and env,
     * while thirdConfigs may stay null. By default auto update is on and storage is internal.
     */
    public static final class Builder {
        public com.uc.account.sdk.device.AccountDeviceInfo hostConfig;
        public List<AccountSDKConfig> accountConfigs;
        public List<AccountThirdConfig> thirdConfigs;
        public AccountEnv env;
        public boolean autoUpdateEnabled = true;
        public boolean useExternalStorage = false;
        // One day in milliseconds.
        public long ticketIntervalMillis = 86400000L;
        private final Application application;

        public Builder(Application application) {
            this.application = application;
            Preconditions.requireNonNull(application);
        }

        public final AccountSDK build() {
            AccountLog.info("AccountSDK", "build AccountSDK Instance");
            Preconditions.requireNonNull(hostConfig);
            Collection<AccountSDKConfig> configs = this.accountConfigs;
            if (configs == null || configs.isEmpty()) {
                throw new RuntimeException("%s Should Not Empty");
            }
            Preconditions.requireNonNull(env);
            return new AccountSDK(application, env, hostConfig, autoUpdateEnabled, useExternalStorage,
                    ticketIntervalMillis, this.accountConfigs, thirdConfigs, (byte) 0);
        }
    }
}

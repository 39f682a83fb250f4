/*
 * Immutable per-environment server settings (client id, salt, access URL) built through a nested
 * Builder, which also yield the on-disk path of stored account data. AccountSDK keeps one per
 * environment and uses the one matching its selected environment.
 */
package com.uc.account.sdk;

import java.io.File;

public class AccountSDKConfig implements IConfig {
    private AccountEnv env;
    private String clientId;
    private String salt;
    private String accessUrl;


    private AccountSDKConfig(String clientId, String salt, AccountEnv env, String accessUrl) {
        this.env = env;
        this.clientId = clientId;
        this.salt = salt;
        this.accessUrl = accessUrl;
    }

    public String getClientId() {
        return this.clientId;
    }

    public AccountEnv getAccountEnv() {
        return this.env;
    }

    public String getAccessUrl() {
        return this.accessUrl;
    }

    public String getSalt() {
        return this.salt;
    }

    /**
     * Resolves to an 'account' directory plus the environment tag and a fixed file name. Internal
     * files storage is used unless external storage is enabled and its directory is available; a
     * null external directory falls back to internal. This needs a published AccountSDK instance.
     */
    public String getAccountFilePath() {
        File accountFileDir = new File(AccountSDK.getApplication().getFilesDir(), File.separator + "account");
        if (AccountSDK.isUseExternalStorage()) {
            File externalFileDir = AccountSDK.getApplication().getExternalFilesDir("account");
            if (externalFileDir != null) {
                accountFileDir = externalFileDir;
            }
        }
        return new File(accountFileDir, File.separator + this.env.getEvnTag() + File.separator + "0d01f184c5e55894beb0a8caa7f8260d").getAbsolutePath();
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.ACCOUNT_SDK_CONFIG;
    }

    /**
     * No field is validated, so missing values stay null in the built config.
     */
    public final static class Builder {
        public String clientId;
        public AccountEnv env;
        public String salt;
        public String accessUrl;

        public final AccountSDKConfig build() {
            return new AccountSDKConfig(this.clientId, this.salt, this.env, this.accessUrl, (byte) 0);
        }
    }


    AccountSDKConfig(String clientId, String salt, AccountEnv env, String accessUrl, byte ignored) {
        this(clientId, salt, env, accessUrl);
    }
}

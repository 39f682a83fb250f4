/*
 * Boot task that creates the PaySdkManager singleton, then fills six handler slots of the
 * PaySdkConfig singleton (stats, logging, app info, network config, crypto, account) with this
 * app's implementations.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.browser.paysdk.config.PaySdkConfig;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.feature.payment.PaySdkAccount;
import com.uc.platform.sample.feature.payment.PaySdkAppInfo;
import com.uc.platform.sample.feature.payment.PaySdkCrypto;
import com.uc.platform.sample.feature.payment.PaySdkLogger;
import com.uc.platform.sample.feature.payment.PaySdkNetConfig;
import com.uc.platform.sample.feature.payment.PaySdkStats;
import com.uc.platform.sample.feature.pay.PaySdkManager;

public final class PaySdkInitTask extends BootTask {
  public PaySdkInitTask(final int priority) {
    super(priority, "PaySDKTask");
  }

  @Override public void run() {
    // The return value is dropped; the call only makes sure the manager singleton exists before
    // the config is filled.
    PaySdkManager.SingletonHolder.getInstance();
    PaySdkConfig.getInstance().statHandler = new PaySdkStats();
    PaySdkConfig.getInstance().logHandler = new PaySdkLogger();
    PaySdkConfig.getInstance().appInfoProvider = new PaySdkAppInfo();
    PaySdkConfig.getInstance().netConfig = new PaySdkNetConfig();
    PaySdkConfig.getInstance().cryptoHandler = new PaySdkCrypto();
    PaySdkConfig.getInstance().accountProvider = new PaySdkAccount();
  }
}

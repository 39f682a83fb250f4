/*
 * Boot task that initialises the web core with the application and a module config holding
 * FilterModule. It then installs a feature config listing WebViewEventFeature on the singleton
 * instance's webCore.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.nezha.Nezha;
import com.uc.nezha.module.ModuleConfig;
import com.uc.nezha.module.network.FilterModule;
import com.uc.nezha.feature.FeatureConfig;
import com.uc.nezha.feature.jssdk.WebViewEventFeature;
import com.uc.platform.sample.base.booter.BootTask;

public final class NezhaInitTask extends BootTask {
  public NezhaInitTask(final int priority) {
    super(priority, "NezhaInitTask");
  }

  @Override public void run() {
    Nezha.init(
        mApplication,
        new ModuleConfig().addModules(FilterModule.class));

    FeatureConfig featureConfig = new FeatureConfig();

    // Each class in this array is added to featureConfig.features in order, so enabling another
    // feature means adding its class here.
    Class[] featureClasses = new Class[] { WebViewEventFeature.class };

    for (Class feature : featureClasses) {
      featureConfig.features.add(feature);
    }
    Nezha.InstanceHolder.getInstance().webCore.installFeatures(featureConfig);
  }
}

/*
 * Holds one loaded configuration: version, report host and protocol, and three concurrent maps.
 * applyConfig derives the host, the protocol and per-type sampling rates from the raw maps.
 */
package com.efs.sdk.base.config;

import com.efs.sdk.base.core.EnvironmentHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EfsConfig {

  public int version = 0;
  /**
   * ConfigManager.getUrl uses this only when https is not forced.
   */
  String requestProtocol = "https://";
  String requestHost;
  public Map<String, Double> uploadSampleConfig = new ConcurrentHashMap<>();
  public Map<String, Object> commonConfig = new ConcurrentHashMap<>();
  public Map<String, Object> sdkConfig = new ConcurrentHashMap<>();

  /**
   * The default host switches to staging when the environment is enabled.
   */
  public EfsConfig() {
    this.requestHost = "report.example";
    if (EnvironmentHolder.getInstance().isEnabled()) {
      this.requestHost = "report-staging.example";
    }
  }

  /**
   * Host and protocol change only when their keys are present. Each sdkConfig key with a
   * sampling-rate prefix is stripped to its suffix and stored as a double. For example, an Integer
   * 30 under a data-rate key becomes 30.0, and a value of any other type falls back to 100.0.
   */
  public final void applyConfig() {
    String string = (String) commonConfig.get("gate_way");
    if (string != null) {
      this.requestHost = string;
    }
    Boolean bool = (Boolean) commonConfig.get("gate_way_https");
    if (bool != null) {
      this.requestProtocol = bool ? "https://" : "http://";
    }
    for (Map.Entry<String, Object> entry : sdkConfig.entrySet()) {
      String key = entry.getKey();
      if (key.startsWith("data_sampling_rate_") || key.startsWith("file_sampling_rate_")) {
        key = key.replace("data_sampling_rate_", "").replace("file_sampling_rate_", "");
        Object rate = entry.getValue();
        Double dou = 100.0d;
        if (rate instanceof Double) {
          dou = (Double) rate;
        } else if (rate instanceof Integer) {
          dou = (double) ((Integer) rate).intValue();
        } else if (rate instanceof Long) {
          dou = (double) ((Long) rate).longValue();
        }
        uploadSampleConfig.put(key, dou);
      }
    }
  }

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("EFSConfig{");
    sb.append(", requestProtocol='").append(requestProtocol)
        .append('\'');
    sb.append(", requestHost='").append(requestHost)
        .append('\'');
    sb.append(", cver=").append(version);
    sb.append(", uploadSampleConfig=").append(uploadSampleConfig);
    sb.append(", commonConfig=").append(commonConfig);
    sb.append(", sdkConfig=").append(sdkConfig);
    sb.append('}');
    return sb.toString();
  }
}

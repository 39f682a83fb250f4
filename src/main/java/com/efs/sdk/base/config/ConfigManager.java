/*
 * Keeps the SDK's remote configuration and decides when to load it. Work runs on a background
 * looper through ConfigHandler. A fetch message loads through the ConfigLoader when requests are
 * allowed and the saved copy is stale, and a refresh message loads only for a newer version. A
 * file-modify event reparses the saved config file. The refresh-time file records the last
 * successful fetch and feeds the staleness check.
 */
package com.efs.sdk.base.config;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.efs.sdk.base.control.policy.PolicyManager;
import com.efs.sdk.base.core.EnvironmentHolder;
import com.efs.sdk.base.internal.ConfigValidator;
import com.efs.sdk.base.observer.ConfigKey;
import com.efs.sdk.base.util.FileUtils;
import com.efs.sdk.base.util.PathUtils;
import com.efs.sdk.base.util.thread.HandlerThreadHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigManager {
  /**
   * EFS 配置对象
   */
  public EfsConfig config;
  /**
   * 配置 Observer
   */
  public ConfigFileObserver fileObserver;
  /**
   * 监听的配置列表
   */
  public Map<ConfigKey, String[]> keyFilters = new HashMap<>();
  /**
   * 配置加载器
   */
  private ConfigLoader configLoader = new DefaultConfigLoader();
  /**
   * Handler
   */
  public ConfigHandler handler = new ConfigHandler(HandlerThreadHolder.handlerThread.getLooper());
  /**
   * 延迟事件
   */
  private List<Object> pending = new ArrayList<>();
  /**
   * 应用上下文
   */
  public Context context;
  private static final int MSG_SET_AVAILABLE = 0x00000000;
  private static final int MSG_REFRESH = 0x00000002;
  private static final int MSG_FETCH = 0x00000003;
  //配置的刷新间隔为 8 小时
  private static final long DEFAULT_EXPIRE = 28800000L;
  /**
   * Delay used by scheduleRefresh, copied from the environment's refresh interval when the
   * singleton is built.
   */
  private long delayMs;

  private ConfigManager() {
    context = EnvironmentHolder.getInstance().application;
    delayMs = EnvironmentHolder.getInstance().refreshIntervalMs;
  }

  /**
   * The config is stale when the last fetch is at least eight hours old or the config file is
   * missing. A missing or unparsable time file leaves last at zero, which counts as expired. For
   * example, now 30000000 minus a recorded 1000000 gives 29000000, which is over 28800000, so the
   * result is true.
   */
  static boolean isExpired() {
    long last = 0;
    try {
      File config = PathUtils.getConfigRefreshTimeFile(EnvironmentHolder.getInstance().application,
          EnvironmentHolder.getInstance().appKey);
      if (config.exists()) {
        last = Long.valueOf(FileUtils.readText(config));
      }
    } catch (Throwable ignored) {

    }
    if (System.currentTimeMillis() - last >= DEFAULT_EXPIRE) {
      return true;
    }
    File config = PathUtils.getConfigFile(EnvironmentHolder.getInstance().application,
        EnvironmentHolder.getInstance().appKey);
    return !config.exists();
  }

  /**
   * The staging host wins when the environment is enabled. Otherwise a loaded config supplies the
   * host with its own protocol unless isHttps forces https, and before any config exists the host
   * depends on ucCoreEnabled.
   */
  public final String getUrl(boolean isHttps) {
    if (EnvironmentHolder.getInstance().isEnabled()) {
      return "http://report-staging.example";
    }
    if (this.config != null) {
      return isHttps ? "https://" + this.config.requestHost
          : this.config.requestProtocol + this.config.requestHost;
    } else {
      return (isHttps ? "https://" : "http://") + (
          EnvironmentHolder.getInstance().ucCoreEnabled ? "report-global.example"
              : "report.example");
    }
  }

  final void flushPending() {
    for (Object ignored : pending) {
    }
  }

  /**
   * The handler fetches only when this version exceeds getVersion.
   */
  public final void requestRefresh(int version) {
    final Message message = handler.obtainMessage();
    message.arg1 = version;
    message.what = MSG_REFRESH;
    handler.sendMessage(message);
  }

  /**
   * ConfigHandler requeues this when requests are not allowed, so fetching is retried every
   * delayMs.
   */
  public final void scheduleRefresh() {
    handler.sendEmptyMessageDelayed(MSG_FETCH, delayMs);
  }

  /**
   * Creates an empty config on first use so the loader has a target. The refresh-time file, which
   * isExpired reads, is stamped only after a successful load. Errors from loading or writing are
   * swallowed, leaving fetched as it stood.
   */
  final void fetchConfig() {
    if (this.config == null) {
      this.config = new EfsConfig();
    }
    boolean fetched = false;
    try {
      fetched = configLoader.load(this.config);
      if (fetched) {
        // 记录本次拉取配置的时间
        File config = PathUtils.getConfigRefreshTimeFile(EnvironmentHolder.getInstance().application,
            EnvironmentHolder.getInstance().appKey);
        FileUtils.writeText(config, "" + System.currentTimeMillis());
      }
    } catch (Throwable ignored) {

    }
    if (fetched) {
      flushPending();
      dispatchFilteredKeys();
    }
  }

  /**
   * Zero until a config exists, so any positive refresh version triggers a fetch.
   */
  public final int getVersion() {
    return this.config != null ? this.config.version : 0;
  }

  /**
   * On the main looper, gathers the values found in config.sdkConfig for each registered key list,
   * then clears keyFilters so the registrations do not carry over.
   */
  public final void dispatchFilteredKeys() {
    Handler h = new Handler(Looper.getMainLooper());
    h.post(new Runnable() {
      @Override
      public final void run() {
        for (ConfigKey configKey : keyFilters.keySet()) {
          String[] keys = keyFilters.get(configKey);
          Map<String, Object> result = new HashMap<>();
          if (keys != null && keys.length != 0) {
            for (String key : keys) {
              if (config.sdkConfig.containsKey(key)) {
                result.put(key, config.sdkConfig.get(key));
              }
            }
          }
        }
        keyFilters.clear();
      }
    });
  }

  public final Map<String, Object> getConfigMap() {
    return config != null ? config.sdkConfig : Collections.<String, Object>emptyMap();
  }

  public final class ConfigHandler extends Handler {
    public ConfigHandler(Looper looper) {
      super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Refetch only when the saved config is stale. While requests are blocked, requeue with a
        // delay instead.
        case MSG_FETCH: {
          if (PolicyManager.getInstance().isRequestAllowed()) {
            if (!isExpired()) {
              break;
            }
            fetchConfig();
          } else {
            scheduleRefresh();
          }
          break;
        }
        case MSG_REFRESH: {
          int version = msg.arg1;
          if (version > getVersion()) {
            if (PolicyManager.getInstance().isRequestAllowed()) {
              fetchConfig();
            }
          }
          break;
        }
        // A fresh config gets a host chosen by ucCoreEnabled unless the environment is enabled.
        // The saved file is then parsed with up to two read attempts, and a file that still fails
        // is deleted.
        case MSG_SET_AVAILABLE: {
          if (config == null) {
            config = new EfsConfig();
            EfsConfig defaultConfig = config;
            boolean ucCoreEnabled = EnvironmentHolder.getInstance().ucCoreEnabled;
            if (!EnvironmentHolder.getInstance().isEnabled()) {
              defaultConfig.requestHost =
                  ucCoreEnabled ? "report-global.example" : "report.example";
            }
          }
          File file = PathUtils.getConfigFile(context, EnvironmentHolder.getInstance().appKey);
          if (file.exists()) {
            boolean ok = false;

            int retry = 0;
            while (retry < 2) {
              String content = FileUtils.readText(file);
              ok = !TextUtils.isEmpty(content) && ConfigValidator.parseConfig(content, config);
              if (ok) {
                break;
              }
              retry++;
            }
            if (ok) {
              flushPending();
              dispatchFilteredKeys();
            } else {
              FileUtils.delete(file);
            }
          }
          break;
        }
        default: {
          new StringBuilder("Message not support: ").append(msg.what);
          return;
        }
      }
    }
  }

  /**
   * Turns each MODIFY event on the watched path into MSG_SET_AVAILABLE, so parsing runs on the
   * handler thread.
   */
  public static final class ConfigFileObserver extends FileObserver {

    ConfigHandler handler;

    public ConfigFileObserver(String path, ConfigHandler handler) {
      super(path);
      this.handler = handler;
    }

    @Override
    public final void onEvent(int event, String path) {
      if (event == FileObserver.MODIFY) {
        handler.sendEmptyMessage(MSG_SET_AVAILABLE);
      }
    }
  }

  public static final class ConfigManagerHolder {

    /**
     * Created when the holder class is first used, capturing the environment's application and
     * refresh interval as they stand at that moment.
     */
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
      return instance;
    }
  }
}

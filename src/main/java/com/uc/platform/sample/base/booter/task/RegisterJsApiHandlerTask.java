package com.uc.platform.sample.base.booter.task;

import com.belnotec.ddlearn.ddupload.common.FileUploadJsApi;
import com.uc.base.jssdk.api.JsSdkHandler;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.base.jssdk.manager.JsSdkManager;
import com.uc.nezha.feature.jssdk.ServiceHub;
import com.uc.nezha.feature.jssdk.ServiceBridge;
import com.uc.platform.account.AccountService;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.service.manager.ServiceManager;
import com.uc.platform.sample.base.BaseJsApi;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.oaid.NetworkStatusJsHandler;
import com.uc.platform.sample.base.ut.UtJsApiHandler;
import com.uc.platform.sample.feature.compression.video.CompressionJsApi;
import com.uc.platform.sample.feature.pay.PayJsApiHandler;
import com.uc.platform.sample.security.SecurityJsHandler;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.weex.component.audio.AudioJsHandler;

public final class RegisterJsApiHandlerTask extends BootTask {
  public RegisterJsApiHandlerTask(final int priority) {
    super(priority, "RegisterJSAPIHandlerTask");
  }

  @Override public void run() {
    JsSdkManager.getInstance().serviceHub = ServiceHub.Holder.getInstance();
    JsSdkManager.getInstance().serviceBridge = ServiceBridge.getInstance();

    // register account jsHandlers.
    getFrameworkBase();
    AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
    if (accountService != null) {
      accountService.registerJsHandlers();
    }

    // 通过调用 bridge 的方法，由统一入口注册 jsAPI
    getFrameworkBase();
    WebContainerBridge bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "base.openURL",
          "biz.openPicViewer",
          "base.getABTestInfo",
          "biz.getCMSResource",
          "base.hasStoragePermission",
          "base.requestStoragePermission",
          "base.getVersion",
          "base.copyToClipboard",
          "biz.ucparams",
          "biz.getPushState",
          "biz.gotoPushSetting",
          "base.getPushToken",
          "base.takePhoto",
          "base.pickFile",
          "base.openThirdBrowser",
          "base.uploadUlog",
          "base.getEventInfo",
          "biz.share"
      }, new JsSdkHandlerFactory() {
        @Override public JsSdkHandler createJsSdkHandler() {
          return new BaseJsApi();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "security.encrypt", "security.sign"
      }, new JsSdkHandlerFactory() {
        @Override public JsSdkHandler createJsSdkHandler() {
          return new SecurityJsHandler();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] { "device.getNetworkStatus" },
          new JsSdkHandlerFactory() {
            public JsSdkHandler createJsSdkHandler() {
              return new NetworkStatusJsHandler();
            }
          });
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "ddfileupload.createUpload",
          "ddfileupload.handleUpload",
          "ddfileupload.onUploadSessionStateChange",
          "ddfileupload.onUploadStateChange"
      }, new JsSdkHandlerFactory() {
        @Override public JsSdkHandler createJsSdkHandler() {
          return new FileUploadJsApi();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "video.createCompression",
          "video.handleCompression",
          "video.onCompressionStateChange",
      }, new JsSdkHandlerFactory() {
        @Override public JsSdkHandler createJsSdkHandler() {
          return new CompressionJsApi();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          ""
      }, new JsSdkHandlerFactory() {
        @Override public JsSdkHandler createJsSdkHandler() {
          return new UtJsApiHandler();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "voice.startRecord",
          "voice.endRecord",
          "voice.cancelRecord",
          "voice.isRecording"
      }, () -> createAudioHandler());
    }

    getFrameworkBase();
    bridge = ServiceManager.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "pay.ucpay",
          "pay.createUCOrder",
          "pay.queryUCOrder",
      }, new JsSdkHandlerFactory() {
        @Override public JsSdkHandler createJsSdkHandler() {
          return new PayJsApiHandler();
        }
      });
    }
  }

  private FrameworkFacade frameworkBase;

  private FrameworkFacade getFrameworkBase() {
    if (frameworkBase == null) {
      frameworkBase = new FrameworkFacade();
    }
    return frameworkBase;
  }

  private static JsSdkHandler createAudioHandler() {
    return new AudioJsHandler();
  }
}

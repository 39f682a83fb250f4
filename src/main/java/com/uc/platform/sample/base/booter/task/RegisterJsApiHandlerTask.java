/*
 * Boot task that points the JS SDK manager at the ServiceHub and ServiceBridge singletons, then
 * registers groups of JS API names, each with a factory for its handler. Account handlers go
 * through AccountService, and every other group goes to WebContainerBridge.dispatchJsCall. Each
 * factory builds a new handler instance on every createJsSdkHandler call. Each service is looked
 * up in ServiceManager2 just before use. A null lookup skips that group without error, leaving its
 * names unregistered.
 */
package com.uc.platform.sample.base.booter.task;

import com.belnotec.ddlearn.ddupload.common.FileUploadJsApi;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.nezha.feature.jssdk.ServiceHub;
import com.uc.nezha.feature.jssdk.ServiceBridge;
import com.uc.platform.account.AccountService;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.service.ServiceManager2;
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
    // Both fields are set before any handler group below is registered.
    JsSdkManager.Holder.getInstance().serviceHub = ServiceHub.Holder.getInstance();
    JsSdkManager.Holder.getInstance().serviceBridge = ServiceBridge.Holder.getInstance();

    // register account jsHandlers.
    getFrameworkBase();
    // A null AccountService leaves the account JS handlers unregistered and the task carries on.
    AccountService accountService = ServiceManager2.getInstance().getService(AccountService.class);
    if (accountService != null) {
      accountService.registerJsHandlers();
    }

    // 通过调用 bridge 的方法，由统一入口注册 jsAPI
    getFrameworkBase();
    // The 18 base and biz names below all share BaseJsApi, and each createJsSdkHandler call
    // returns a new BaseJsApi.
    WebContainerBridge bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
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
        @Override public JsApiHandler createJsSdkHandler() {
          return new BaseJsApi();
        }
      });
    }

    getFrameworkBase();
    // The bridge is looked up again for each group, so each group depends only on the lookup just
    // before it.
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "security.encrypt", "security.sign"
      }, new JsSdkHandlerFactory() {
        @Override public JsApiHandler createJsSdkHandler() {
          return new SecurityJsHandler();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] { "device.getNetworkStatus" },
          new JsSdkHandlerFactory() {
            // Implements createJsSdkHandler without the @Override annotation, which Java allows.
            public JsApiHandler createJsSdkHandler() {
              return new NetworkStatusJsHandler();
            }
          });
    }

    getFrameworkBase();
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      // The four ddfileupload names are routed to FileUploadJsApi.
      bridge.dispatchJsCall(new String[] {
          "ddfileupload.createUpload",
          "ddfileupload.handleUpload",
          "ddfileupload.onUploadSessionStateChange",
          "ddfileupload.onUploadStateChange"
      }, new JsSdkHandlerFactory() {
        @Override public JsApiHandler createJsSdkHandler() {
          return new FileUploadJsApi();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      // The trailing comma after the last name is legal in a Java array initialiser and adds no
      // element, so three names are registered.
      bridge.dispatchJsCall(new String[] {
          "video.createCompression",
          "video.handleCompression",
          "video.onCompressionStateChange",
      }, new JsSdkHandlerFactory() {
        @Override public JsApiHandler createJsSdkHandler() {
          return new CompressionJsApi();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      bridge.dispatchJsCall(new String[] {
          "ut.toUT2"
      }, new JsSdkHandlerFactory() {
        @Override public JsApiHandler createJsSdkHandler() {
          return new UtJsApiHandler();
        }
      });
    }

    getFrameworkBase();
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      // Here the factory is a lambda that calls createAudioHandler, which compiles only because
      // JsSdkHandlerFactory has a single abstract method; each call yields a new AudioJsHandler.
      bridge.dispatchJsCall(new String[] {
          "voice.startRecord",
          "voice.endRecord",
          "voice.cancelRecord",
          "voice.isRecording"
      }, () -> createAudioHandler());
    }

    getFrameworkBase();
    bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge != null) {
      // Three pay names, again with a trailing comma that adds no element, go to PayJsApiHandler.
      bridge.dispatchJsCall(new String[] {
          "pay.ucpay",
          "pay.createUCOrder",
          "pay.queryUCOrder",
      }, new JsSdkHandlerFactory() {
        @Override public JsApiHandler createJsSdkHandler() {
          return new PayJsApiHandler();
        }
      });
    }
  }

  /**
   * Created by getFrameworkBase on its first call, then reused by every later call on this task
   * instance.
   */
  private FrameworkFacade frameworkBase;

  private FrameworkFacade getFrameworkBase() {
    if (frameworkBase == null) {
      frameworkBase = new FrameworkFacade();
    }
    return frameworkBase;
  }

  /**
   * Static helper behind the voice group's lambda factory.
   */
  private static JsApiHandler createAudioHandler() {
    return new AudioJsHandler();
  }
}

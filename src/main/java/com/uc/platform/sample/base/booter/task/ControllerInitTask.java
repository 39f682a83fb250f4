/*
 * Boot task that wires the framework's event and service plumbing, then binds message ids to
 * handler classes. The ContextProvider singleton becomes the EventBus listener and the
 * ServiceLocator context. A new FrameworkFacade is registered, and the same provider joins
 * ActivityTracker's foreground listeners. The rest of run hands ServiceRegistrar string message
 * ids along with the class that handles them.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.pictureviewer.PictureViewerController;
import com.uc.platform.account.AccountController;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.sample.ServiceRegistrar;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.booter.UserGuideMessageReceiver;
import com.uc.platform.sample.main.LoadUrlMessageHandler;
import com.uc.platform.sample.main.ui.EmptyMessageHandler;
import com.uc.platform.weex.WeexMessageHandler;
import com.uc.platform.weex.component.audio.JsAudioRecordController;
import com.uc.platform.webcontainer.WebContainerController;

public final class ControllerInitTask extends BootTask {
  public ControllerInitTask(final int priority) {
    super(priority, "ControllerInitTask");
  }

  @Override public void run() {
    // init EventBus
    EventBus.setListener(ContextProvider.getInstance());

    // init ServiceLocator
    ServiceLocator.init(ContextProvider.getInstance());

    // set framework facade and listen to activity changes
    ContextProvider.register(new FrameworkFacade());
    final ActivityTracker tracker = ActivityTracker.getInstance();
    final ContextProvider provider = ContextProvider.getInstance();
    // Adds straight to the public foregroundListeners collection, using the same ContextProvider
    // instance given to EventBus and ServiceLocator above.
    tracker.foregroundListeners.add(provider);

    // register messages handlers.
    ServiceRegistrar.register(new String[] { "msg_load_url" }, LoadUrlMessageHandler.class);
    // init_after_startup is listed here for AccountController and again below for
    // WebContainerController.
    ServiceRegistrar.register(
        new String[] { "account_test_msg", "init_after_startup" },
        AccountController.class);
    // Two picture viewer ids share PictureViewerController.
    ServiceRegistrar.register(
        new String[] { "msg_picture_viewer_test", "msg_open_picture_viewer_gallery" },
        PictureViewerController.class);
    ServiceRegistrar.register(new String[] { "msg_test_native" }, EmptyMessageHandler.class);
    // Both Weex ids, the URL open and the load-url intercept, go to WeexMessageHandler.
    ServiceRegistrar.register(
        new String[] { "msg_open_weex_url", "msg_load_url_intercept_by_weex" },
        WeexMessageHandler.class);
    ServiceRegistrar.register(
        new String[] {"init_after_startup" }, WebContainerController.class);
    ServiceRegistrar.register(
        new String[] {"user_guide_complete" }, UserGuideMessageReceiver.class);
    // Four audio record ids share one handler class, JsAudioRecordController.
    ServiceRegistrar.register(
        new String[] {
            "audio_start_record", "audio_is_recording", "audio_cancel_record",
            "audio_end_record"
        }, JsAudioRecordController.class);
  }
}

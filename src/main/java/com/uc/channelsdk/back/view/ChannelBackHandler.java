/*
 * Reacts to an incoming UCLink. When display is allowed and the link asks for a back button, it
 * shows the labelled tab, reports a show event and schedules the switch to the arrow tab. If the
 * link doesn't ask for one, it removes any overlay. The host listener is only logged here.
 */
package com.uc.channelsdk.back.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.StatsParams;
import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.data.Bridge.Listener;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;

import java.util.HashMap;

public final class ChannelBackHandler  {
   public BackViewManager manager;
   public Listener callbackHost;

   public ChannelBackHandler(BackViewManager manager) {
      this.manager = manager;
   }

   /**
    * A null link leaves the current overlay untouched, even when display is allowed.
    */
   public final void dispatch(UCLink targetInfo, boolean allowCallbackHost, boolean allowDisplayBackView) {
      if (allowDisplayBackView && targetInfo != null) {
         if (targetInfo.showBack) {
            BackViewManager manager = this.manager;
            String title = targetInfo.srcDesc;
            Context context = manager.context;
            String color = targetInfo.backColor;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Uses value.keyCode when backColor is empty or unparsable.
            paint.setColor(BackViewManager.parseColor(ChannelConfig.Holder.instance.value.keyCode, color));
            paint.setStyle(Paint.Style.FILL);
            final Path path = new Path();
            final RectF rect = new RectF();
            final Paint measurePaint = new Paint();
            View view = new LabelView(manager, context, path, rect, paint, title, measurePaint);
            // Set before showView, so the later ShowArrowTask check finds a current link.
            manager.targetInfo = targetInfo;
            view.setOnClickListener(new BackViewManager.ClickListener(manager, targetInfo));
            manager.showView(view);
            HashMap<String, String> params = StatsParams.buildSourceParams(targetInfo);
            params.put("src_app_nm", title);
            ChannelConfig.Holder.instance.statsReporter.report("a_sw_bk", params);
            String backColor = targetInfo.backColor;
            // Removes the earlier pending task through ThreadManager before posting the new one,
            // which carries this link's backColor as its color string.
            ThreadManager.remove(manager.pendingTask);
            manager.pendingTask = new ShowArrowTask(manager, backColor);
            ThreadManager.post(manager.pendingTask);
         } else {
            this.manager.removeView();
         }
      }

      if (this.callbackHost != null && allowCallbackHost) {
         Logger.d("ChannelSDK", "call back host to process UCLink " + targetInfo);
      }

   }
}

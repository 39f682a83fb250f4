/*
 * A Runnable posted by ChannelBackHandler. When it runs, it replaces the labelled back tab with
 * the compact ArrowView, filled with the link's back color, but only if an overlay and a link are
 * still current.
 */
package com.uc.channelsdk.back.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.uc.channelsdk.back.core.ChannelConfig;

public final class ShowArrowTask implements Runnable  {
   public final BackViewManager manager;
   /**
    * Holds the link's backColor string, which is parsed as the arrow's fill color.
    */
   public final String label;

   public ShowArrowTask(BackViewManager manager, String label) {
      this.manager = manager;
      this.label = label;
   }

   @Override
   public final void run() {
      // If removeView ran before this task, both fields are null and nothing is shown.
      if (this.manager.view != null && this.manager.targetInfo != null) {
         Context context = this.manager.context;
         String color = this.label;
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setColor(BackViewManager.parseColor(ChannelConfig.Holder.instance.value.keyCode, color));
         paint.setStyle(Paint.Style.FILL);
         final Path path = new Path();
         final RectF rect = new RectF();
         BackViewManager.ArrowView view = new BackViewManager.ArrowView(this.manager, context, path, rect, paint);
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               // Unlike ClickListener, reads the link at tap time rather than when the listener is
               // created.
               BackViewManager.navigateBack(manager, manager.targetInfo);
            }
         });
         this.manager.showView(view);
      }
   }
}

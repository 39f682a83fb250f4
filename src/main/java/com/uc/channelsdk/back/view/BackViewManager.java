/*
 * Shows a small floating back button over the app window and, when it is tapped, returns the user
 * to the app a UCLink came from. ChannelBackHandler first shows a LabelView, then a posted
 * ShowArrowTask swaps it for the compact ArrowView. showView replaces whatever view is current,
 * and removeView clears both the view and targetInfo. navigateBack reports a click event, then
 * tries the link's exported source activity, falling back to that package's launcher activity.
 */
package com.uc.channelsdk.back.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.StatsParams;
import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class BackViewManager  {
   public Context context;
   public View view;
   public UCLink targetInfo;
   public Runnable pendingTask;
   /**
    * showView attaches views only through this reference; if it is unset or cleared, views are
    * recorded but not added to any window.
    */
   public WeakReference<WindowManager> windowManagerRef;

   public BackViewManager(Context context) {
      this.context = context;
   }

   /**
    * Looks up WINDOW_SERVICE afresh instead of using windowManagerRef. A failure is only logged,
    * and the fields are cleared anyway, so the next showView has nothing to remove.
    */
   public final void removeView() {
      if (this.view != null) {
         try {
            WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(this.view);
         } catch (Exception e) {
            Logger.d("BackViewManager", "Remove view failed");
         }

         this.view = null;
         this.targetInfo = null;
      }
   }

   private WindowManager.LayoutParams createLayoutParams() {
      WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
      layoutParams.flags = 1320;
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
      layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.format = PixelFormat.RGBA_8888;
      layoutParams.gravity = Gravity.TOP | Gravity.START;
      layoutParams.x = (int)dpToPx(0.0F, this.context);
      // Places the button at the left edge, three quarters of the way down. On a 1920-px-tall
      // screen, y = 1920 / 4 * 3 = 1440, with the integer division done first.
      layoutParams.y = SystemUtil.getScreenSize(this.context).y / 4 * 3;
      layoutParams.alpha = 1.0F;
      return layoutParams;
   }

   public static float dpToPx(float dp, Context context) {
      // Scales by densityDpi / 160. For example, 25 dp at 480 dpi gives 3.0 * 25 = 75 px.
      return (float)context.getResources().getDisplayMetrics().densityDpi / 160.0F * dp;
   }

   /**
    * The overlay is removed first, so the button disappears even if no activity can be started.
    */
   public static void navigateBack(BackViewManager controller, UCLink targetInfo) {
      controller.removeView();
      String packageName = targetInfo.srcPackage;
      String className = null;
      PackageManager pm = controller.context.getPackageManager();
      // srcPage is used only when the link has params; otherwise className stays null and only the
      // launcher path is tried.
      if (targetInfo.params != null) {
         className = targetInfo.srcPage;
      }

      HashMap<String, String> sourceParams = StatsParams.buildSourceParams(targetInfo);
      // rt_ac is null when no source page applies.
      sourceParams.put("rt_ac", className);
      ChannelConfig.Holder.instance.statsReporter.report("a_cl_bk", sourceParams);
      List<ResolveInfo> ret;
      Intent launchIntent;
      if (className != null) {
         launchIntent = new Intent();
         launchIntent.setClassName(packageName, className);
         launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // Starts the named page only if it resolves to an exported activity, since the system
         // refuses non-exported activities of other packages.
         ret = pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
         if (ret != null && ret.size() > 0 && ret.get(0).activityInfo != null && ret.get(0).activityInfo.exported) {
            try {
               controller.context.startActivity(launchIntent);
               return;
            } catch (Exception e) {
               Logger.e("BackViewManager", "Can't start activity " + className);
            }
         }
      }

      // Reached when there is no page, or when it doesn't resolve, isn't exported or fails to
      // start. Any failure here is only logged.
      try {
         launchIntent = pm.getLaunchIntentForPackage(packageName);
         controller.context.startActivity(launchIntent);
      } catch (Exception e) {
         Logger.e("BackViewManager", "Can't start launcher activity of package " + packageName);
      }

   }

   /**
    * Takes the window manager from windowManagerRef alone. The old view is removed before the new
    * one is stored, so the new view replaces the old one rather than stacking on it.
    */
   public final void showView(final View view) {
      WindowManager manager = null;
      if (this.windowManagerRef != null) {
         WindowManager ref = null;
         if (this.windowManagerRef.get() != null) {
            ref = this.windowManagerRef.get();
         }

         manager = ref;
      }

      if (manager != null && this.view != null) {
         try {
            manager.removeViewImmediate(this.view);
         } catch (Exception e) {
            Logger.d("BackViewManager", "Can't remove current view, it's not a real problem");
         }
      }

      // The view is kept even if adding it fails, so ShowArrowTask's check still sees a current
      // view.
      this.view = view;
      if (manager != null) {
         try {
            manager.addView(this.view, this.createLayoutParams());
         } catch (Exception e) {
            Logger.d("BackViewManager", "Can't add view");
         }
      }

   }

   // Parses a hex color; six-digit values get full opacity.
   public static int parseColor(int defaultColor, String colorCode) {
      int color = defaultColor;
      if (!StringUtils.isEmpty(colorCode)) {
         try {
            color = (int)Long.parseLong(colorCode, 16);
            if (colorCode.length() == 6) {
               // For example, "336699" parses to 0x336699 and becomes 0xFF336699, while
               // eight-digit input keeps its own alpha. Unparsable input returns defaultColor.
               color = (int)((long)color | -16777216L);
            }
         } catch (Exception e) {
         }
      }

      return color;
   }

   /**
    * Compact back tab: a square body whose right side is a half-disc, with a left-pointing
    * chevron, shown after the labelled tab.
    */
   public static final class ArrowView extends View {
      public final BackViewManager manager;
      public final Path path;
      public final RectF rect;
      public final Paint paint;

      public ArrowView(BackViewManager manager, Context context, Path path, RectF rect, Paint paint) {
         super(context);
         this.manager = manager;
         this.path = path;
         this.rect = rect;
         this.paint = paint;
      }

      @Override
      public final void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         this.path.reset();
         this.path.moveTo(0.0F, 0.0F);
         this.path.lineTo((float)(this.getMeasuredWidth() / 8), 0.0F);
         this.rect.set(0.0F, 0.0F, (float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
         this.path.addArc(this.rect, -90.0F, 180.0F);
         this.path.lineTo(0.0F, (float)this.getMeasuredHeight());
         this.path.lineTo(0.0F, 0.0F);
         this.path.close();
         // Saves the fill color so the chevron, drawn in value.lastResult, doesn't leave the
         // shared paint recolored for the next draw.
         int bodyColor = this.paint.getColor();
         canvas.drawPath(this.path, this.paint);
         this.paint.setColor(ChannelConfig.Holder.instance.value.lastResult);
         // In integer math on a 75-px view, 75 / 9 * 4 = 32 and 75 / 9 * 2 = 16, so the chevron
         // runs from (32, 18) to (16, 37) to (32, 54).
         canvas.drawLine((float)(this.getMeasuredWidth() / 9 * 4), (float)(this.getMeasuredHeight() / 4), (float)(this.getMeasuredWidth() / 9 * 2), (float)(this.getMeasuredHeight() / 2), this.paint);
         canvas.drawLine((float)(this.getMeasuredWidth() / 9 * 2), (float)(this.getMeasuredHeight() / 2), (float)(this.getMeasuredWidth() / 9 * 4), (float)(this.getMeasuredHeight() / 4 * 3), this.paint);
         this.paint.setColor(bodyColor);
      }

      @Override
      public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // Ignores the parent's constraints and always sizes itself to a 25-dp square.
         this.setMeasuredDimension((int)BackViewManager.dpToPx(25.0F, this.manager.context), (int)BackViewManager.dpToPx(25.0F, this.manager.context));
      }
   }

   /**
    * Captures the link at creation, so a tap goes to that link even if manager.targetInfo changes
    * later.
    */
   public static final class ClickListener implements View.OnClickListener  {
      public final BackViewManager manager;
      public final UCLink targetInfo;

      public ClickListener(BackViewManager manager, UCLink targetInfo) {
         this.manager = manager;
         this.targetInfo = targetInfo;
      }

      @Override
      public final void onClick(View v) {
         BackViewManager.navigateBack(this.manager, this.targetInfo);
      }
   }
}

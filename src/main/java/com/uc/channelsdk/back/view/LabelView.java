/*
 * Draws the labelled back tab: a body in the link's color with a half-disc right end, plus a
 * chevron and the source title drawn in value.lastResult. onMeasure fixes the height at 25 dp. The
 * width is chevron space plus half the arc plus the text width, clamped to 30–60 dp. onDraw reuses
 * the passed path, rect and paint on each frame and restores the fill color afterwards.
 */
package com.uc.channelsdk.back.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.uc.channelsdk.back.core.ChannelConfig;

public final class LabelView extends View {
   public final BackViewManager manager;
   public final Path path;
   public final RectF rect;
   public final Paint paint;
   public final String label;
   public final Paint measurePaint;

   public LabelView(BackViewManager manager, Context context, Path path, RectF rect, Paint paint, String label, Paint measurePaint) {
      super(context);
      this.manager = manager;
      this.path = path;
      this.rect = rect;
      this.paint = paint;
      this.label = label;
      this.measurePaint = measurePaint;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      this.path.reset();
      this.path.moveTo(0.0F, 0.0F);
      this.path.lineTo((float)this.getMeasuredWidth(), 0.0F);
      // The arc rect is 25 dp wide at the right edge, matching the 25-dp height so the end is a
      // half-disc.
      this.rect.set((float)this.getMeasuredWidth() - BackViewManager.dpToPx(25.0F, this.manager.context), 0.0F, (float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
      this.path.addArc(this.rect, -90.0F, 180.0F);
      this.path.lineTo(0.0F, (float)this.getMeasuredHeight());
      this.path.lineTo(0.0F, 0.0F);
      this.path.close();
      canvas.drawPath(this.path, this.paint);
      int bodyColor = this.paint.getColor();
      float arrowSize = BackViewManager.dpToPx(16.0F, this.manager.context);
      float arrowHeight = (float)this.getMeasuredHeight();
      this.paint.setColor(ChannelConfig.Holder.instance.value.lastResult);
      // The chevron fits in the first 16 dp. At density 3 that is 48 px with a gap of 16, so the
      // lines run from (32, h/4) to (16, h/2) and on to (32, 3h/4).
      float gap = arrowSize / 3.0F;
      canvas.drawLine(gap * 2.0F, arrowHeight / 4.0F, gap, arrowHeight / 2.0F, this.paint);
      canvas.drawLine(gap, arrowHeight / 2.0F, 2.0F * gap, arrowHeight / 4.0F * 3.0F, this.paint);
      this.paint.setTextSize(BackViewManager.dpToPx(15.0F, this.manager.context));
      this.paint.setTextAlign(Paint.Align.LEFT);
      Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
      // Centers the text vertically. With height 75, ascent -42 and descent 11, the baseline is
      // (75 - 53) / 2 + 42 = 53.
      float baseline = ((float)this.getMeasuredHeight() - (fontMetrics.descent - fontMetrics.ascent)) / 2.0F - fontMetrics.ascent;
      String text = this.label == null ? "返回" : this.label;
      // A title wider than 60 dp and longer than four characters becomes its first three
      // characters plus an ellipsis. A wide title of four or fewer characters is drawn whole.
      if (this.paint.measureText(text) > BackViewManager.dpToPx(60.0F, this.manager.context) && text.length() > 4) {
         text = text.substring(0, 3) + "...";
      }

      this.paint.setColor(ChannelConfig.Holder.instance.value.lastResult);
      canvas.drawText(text, arrowSize, baseline, this.paint);
      this.paint.setColor(bodyColor);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int arrowWidth = (int)BackViewManager.dpToPx(16.0F, this.manager.context);
      int arcWidth = (int)BackViewManager.dpToPx(25.0F, this.manager.context) / 2;
      this.measurePaint.setTextSize(BackViewManager.dpToPx(15.0F, this.manager.context));
      // Measured with a separate paint whose text size is set just above, so sizing doesn't depend
      // on what onDraw has done to the draw paint.
      float textWidth = this.measurePaint.measureText(this.label == null ? "返回" : this.label);
      float MIN = BackViewManager.dpToPx(30.0F, this.manager.context);
      if (textWidth > BackViewManager.dpToPx(60.0F, this.manager.context)) {
         textWidth = BackViewManager.dpToPx(60.0F, this.manager.context);
      } else if (textWidth < MIN) {
         textWidth = MIN;
      }

      // At density 3: 48 + 75 / 2 (= 37) + the text width clamped to 90–180 px. So a 120-px title
      // gives a 205 × 75 px view.
      this.setMeasuredDimension((int)((float)(arrowWidth + arcWidth) + textWidth), (int)BackViewManager.dpToPx(25.0F, this.manager.context));
   }
}

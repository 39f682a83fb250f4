/*
 * Builds a clickable, centred vertical button from a 28dp square icon above a white 12sp label,
 * with setters for the icon resource, the text and the text colour.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字的功能按钮（相册、补光、旋转、重拍）。
 */
public class FunctionBtn extends LinearLayout {
    private final ImageView icon;
    private final TextView label;

    public FunctionBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // The icon size is converted from dp to pixels, e.g. 56px at density 2.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                getResources().getDisplayMetrics());
        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes a drawable resource id, not a Drawable object.
     */
    public void setImageDrawable(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }
}

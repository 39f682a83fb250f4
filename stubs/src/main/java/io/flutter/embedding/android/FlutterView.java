// Stand-in for io.flutter.embedding.android.FlutterView (Flutter, not served): the container view
// of a Flutter page; with no renderer here it shows the page url as text.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FlutterView extends FrameLayout {
    public enum TransparencyMode {
        opaque, transparent
    }

    public final TextView label;

    public FlutterView(Context context, TransparencyMode mode, String url) {
        super(context);
        setBackgroundColor(mode == TransparencyMode.opaque ? Color.WHITE : Color.TRANSPARENT);
        label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setText("Flutter: " + url);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}

/*
 * Dialog holding one text view, detailText, which callers fill before calling show. Its window is
 * sized from the screen, and both the back key and an outside tap dismiss it.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belnotec.ddlearn.R;

public final class CmsInfoDialog extends Dialog {
    final TextView detailText;

    public CmsInfoDialog(@NonNull Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.cms_info_dialog, null);
        setContentView(view);

        detailText = view.findViewById(R.id.tv_detail_info);

        Window window = getWindow();
        // getWindow can be null, in which case the dialog keeps its default size.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, a 1080×2340 px screen gives 864×1638 px; the int cast drops any
            // fraction.
            lp.width = (int) (metrics.widthPixels * 0.8);
            lp.height = (int) (metrics.heightPixels * 0.7);
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}

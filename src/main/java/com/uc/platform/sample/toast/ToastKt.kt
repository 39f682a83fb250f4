/*
 * Shows a short toast with the given text on any Context, and does nothing when the text is null.
 */
package com.uc.platform.sample.toast

import android.content.Context
import android.widget.Toast

fun Context.showToast(tooltip: String?) {
    tooltip?.let {
        val toast = Toast.makeText(this, tooltip, Toast.LENGTH_SHORT)
        toast.show()
    }
}

/*
 * Parcelable callback that carries a result Bundle: callers store it with setResultBundle, and
 * performOnResult later hands it to onResult.
 */
package com.uc.platform.framework.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class IResultListener implements Parcelable {

    private Bundle resultBundle;

    public void setResultBundle(Bundle resultBundle) {
        this.resultBundle = resultBundle;
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }

    public void performOnResult() {
        // Passes null if setResultBundle was never called.
        onResult(resultBundle);
    }

    public abstract void onResult(Bundle resultBundle);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(resultBundle);
    }
    
}

/*
 * Immutable name and version pair built from a Builder whose fields start as empty strings. equals
 * and hashCode both use only those two strings, so equal params hash alike.
 */
package com.uc.upgrade.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.upgrade.sdk.ComponentInfo;

public final class ComponentParam implements ComponentInfo {
  private String mName;
  private String mVersion;


  /**
   * The constructor copies the builder's fields at that moment, so later changes to the builder do
   * not affect params already built.
   */
  public ComponentParam(@NonNull Builder builder) {
    this.mName = builder.mName;
    this.mVersion = builder.mVersion;
  }

  @NonNull
  @Override
  public String toString() {
    return "ComponentParam{" +
            "mName='" + mName + '\'' +
            ", mVersion='" + mVersion +
            '}';
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ComponentParam) {
      ComponentParam p = (ComponentParam) obj;
      return TextUtils.equals(p.mName, mName) && TextUtils.equals(p.mVersion, mVersion);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is 31·h(name) + h(version), with null counting as 0. This matches equals, because
    // TextUtils.equals treats two nulls as equal.
    return 31 * (mName == null ? 0 : mName.hashCode()) + (mVersion == null ? 0 : mVersion.hashCode());
  }

  @NonNull
  @Override
  public String getName() {
    return mName;
  }

  @NonNull
  @Override
  public String getVersion() {
    return mVersion;
  }

  public static final class Builder {
    public String mName;
    public String mVersion;

    public Builder() {
      this.mName = "";
      this.mVersion = "";
    }

    @NonNull
    public ComponentParam build() {
      return new ComponentParam(this);
    }
  }
}

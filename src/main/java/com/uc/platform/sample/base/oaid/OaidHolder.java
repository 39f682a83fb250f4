/*
 * Holder class that declares no fields or methods.
 */
package com.uc.platform.sample.base.oaid;

public final class OaidHolder {
}

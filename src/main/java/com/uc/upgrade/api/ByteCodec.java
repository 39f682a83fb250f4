/*
 * Declares a byte transform, plain or with an encode direction flag; results may be null.
 */
package com.uc.upgrade.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ByteCodec {
	@Nullable
	byte[] transformBytes(@NonNull byte[] bytes);

	@Nullable
	byte[] transformBytesMode(boolean encode, @NonNull byte[] bytes);
}

/*
 * Static logging facade that forwards every call to one replaceable Logger2 held in sLogger. Until
 * setLogger is called, the default implementation produces no output for info, warn or error.
 */
package com.uc.upgrade;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.upgrade.api.Logger2;

public final class UpgradeLogger {
	private static Logger2 sLogger = new Logger2() {
		@Override
		public void info(@NonNull String tag, @NonNull String message) {
		}
		@Override
		public void warn(@NonNull String tag, @NonNull String message) {
		}
		@Override
		public void error(@NonNull String tag, @NonNull String message) {
		}
		@Override
		public void logException(@NonNull String tag, @NonNull Throwable throwable,
								 @Nullable String message) {
			if (!TextUtils.isEmpty(message)) {
				message += " ";
			} else {
				message = "";
			}
			message += Log.getStackTraceString(throwable);
		}
	};

	/**
	 * The replacement applies to all later calls from any thread, since every static method reads
	 * sLogger at call time.
	 */
	public static void setLogger(@NonNull Logger2 logger) {
		UpgradeLogger.sLogger = logger;
	}

	public static void info(@NonNull String tag, @NonNull String message) {
		// sLogger is read once into a local, so a concurrent setLogger cannot change the target
		// between the null check and the call.
		Logger2 logger = sLogger;
		if (null != logger) {
			logger.info(tag, message);
		}
	}

	public static void warn(@NonNull String tag, @NonNull String message) {
		Logger2 logger = sLogger;
		if (null != logger) {
			logger.warn(tag, message);
		}
	}

	public static void error(@NonNull String tag, @NonNull String message) {
		Logger2 logger = sLogger;
		if (null != logger) {
			logger.error(tag, message);
		}
	}

	public static void logException(@NonNull String tag, @NonNull Throwable e,
									@Nullable String message) {
		Logger2 logger = sLogger;
		if (null != logger) {
			logger.logException(tag, e, message);
		}
	}
}

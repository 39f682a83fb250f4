package unet.org.chromium.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the JNI binding annotation of the native network library's Chromium base (libunet,
 * not served). It only documents the binding; nothing reads it at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value();
}

package com.alibaba.mbg.unet.internal;

/**
 * Data class containing info about the supported ABIs and the checksum of their corresponding
 * native libraries.
 */
public final class NativeLibraryConfig {
    /**
     * The list of ABIs that the project supports.
     */
    public static final String[] supportedAbis = {
        "arm64-v8a",
        "armeabi-v7a"
    };

    /**
     * The checksums of the native library for all the supported ABIs.
     */
    public static final String[] libraryChecksums = {
        "8c13ed9e00ac3c76b17e37fca2e3790471cd9b3b",
        "5d7f9aea579332f2d53b23d7623d5df28746914d"
    };
}

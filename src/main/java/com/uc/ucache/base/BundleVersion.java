package com.uc.ucache.base;

/**
 * A version "major.minor.micro.build"; missing trailing parts count as 0.
 */
public final class BundleVersion {
    public int mMajor;
    public int mMinor;
    public int mMicro;
    public int mBuild;

    /**
     * Returns null for null, empty or non-numeric text, or more than four parts.
     */
    public static BundleVersion parse(String version) {
        if (version == null || version.isEmpty()) {
            return null;
        }
        String[] parts = version.split("\\.");
        if (parts.length > 4) {
            return null;
        }
        int[] values = new int[4];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        BundleVersion v = new BundleVersion();
        v.mMajor = values[0];
        v.mMinor = values[1];
        v.mMicro = values[2];
        v.mBuild = values[3];
        return v;
    }
}

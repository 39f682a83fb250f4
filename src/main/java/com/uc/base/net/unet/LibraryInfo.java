package com.uc.base.net.unet;

/**
 * Describes a native library for LibraryLoader.load. setSoSize lets a loader record the file's
 * real size.
 */
public abstract class LibraryInfo {
    /**
     *
     * @return version string
     */
    public abstract String getVersion();
    /**
     * @return buildId
     */
    public abstract String getBuildId();
    /**
     * @return so cache path
     */
    public abstract String getSoPath();

    /**
     * @return the abi for the so
     */
    public abstract String getAbi();

    /**
     * @return the soSize
     */
    public abstract long getSoSize();

    /**
     * reset the soSize
     * @param curSoSize real file size
     */
    public abstract void setSoSize(long curSoSize);
}

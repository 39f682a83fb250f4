package com.efs.sdk.base.k.c;

import java.io.File;

/**
 * Stand-in for the efs report SDK's file-log result (shrunk names as called): {@code ado} tells
 * whether the file was taken, {@code mV()} gives the result code.
 */
public final class a_2 {
    public final String name;
    public final int type;
    public final String path;
    public final File file;
    public boolean ado;
    public int code = -1;

    public a_2(String name, int type, String path, File file) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.file = file;
    }

    public String mV() {
        return String.valueOf(code);
    }
}

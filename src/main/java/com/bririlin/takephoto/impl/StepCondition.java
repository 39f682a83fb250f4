/*
 * A yes/no check that may fail with a null or I/O error.
 */
package com.bririlin.takephoto.impl;

import java.io.IOException;

public interface StepCondition {
    public boolean check() throws NullPointerException, IOException;
}

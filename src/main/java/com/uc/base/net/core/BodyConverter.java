package com.uc.base.net.core;

/**
 * Converts a non-empty request body (e.g. compresses or encrypts it) before it is written.
 */
public interface BodyConverter
{
    byte[] convert(byte[] body);
}

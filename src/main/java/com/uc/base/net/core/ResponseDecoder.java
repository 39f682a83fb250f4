/*
 * Supplies the decoded response bytes; null or an exception means decoding failed.
 */
package com.uc.base.net.core;

public interface ResponseDecoder
{
    byte[] decode();
}

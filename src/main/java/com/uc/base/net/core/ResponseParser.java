package com.uc.base.net.core;

/**
 * Turns the (decoded) response body into N. Returning null or throwing gives PARSE_ERROR.
 */
public interface ResponseParser<N>
{
    N convert(byte[] data);
}

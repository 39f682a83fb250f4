package com.uc.base.net.core;

/**
 * Turns the parsed N into the result P that listeners get. Returning null or throwing gives
 * PROCESS_ERROR.
 */
public interface ResultProcessor<N, P>
{
    P convert(N data);
}

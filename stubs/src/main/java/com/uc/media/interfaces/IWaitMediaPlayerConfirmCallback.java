// Stand-in for the media player confirm callback of the web core (not served by any registry).
package com.uc.media.interfaces;

/** Type only: passed through the client callbacks. */
public interface IWaitMediaPlayerConfirmCallback {
}

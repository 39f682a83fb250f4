// Stand-in for the video view type of the web core (not served by any registry).
package com.uc.media.interfaces;

/** Type only: the host's web view supplies no video views of the core. */
public interface IVideoView {
}

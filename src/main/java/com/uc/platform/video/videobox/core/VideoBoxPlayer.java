/*
 * Wraps a MediaPlayerControl (an ApolloPlayer, or a SystemPlayer when ApolloPlayer.isPreparing()
 * returns false) in a numbered state machine and relays the control's callbacks to one
 * VideoListener as lifecycle, progress, buffering, size, info and error events. The start, pause
 * and seekTo commands, and the stop path of onScroll, are queued as Runnables in pendingTasks. The
 * queue only drains once onPlayEnd marks the player prepared and sets isReady, and prepare clears
 * isReady again. While state is 3, a main-thread Handler polls duration and position every 500 ms.
 * Cached values let addListener replay the current state to another listener.
 */
package com.uc.platform.video.videobox.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.uc.platform.video.videobox.api.MediaPlayerControl;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoPlayer;
import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.listener.PlaybackCallback;
import com.uc.platform.video.videobox.listener.VideoListener;
import com.uc.platform.video.videobox.utils.IntClamp;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Implements both the player API and the callback interface, and passes itself to the control it
 * creates, so the control's events arrive through the PlaybackCallback methods below.
 */
final class VideoBoxPlayer implements VideoPlayer, PlaybackCallback {
  // 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 stopped, 6 error, 7 completed, 8 released
  int state = 0;
  VideoListener listener;
  VideoBox box;
  MediaPlayerControl mediaPlayer;
  UriProcessor dataSource;
  private Surface surface;
  private float volumeLeft = 1.0f, volumeRight = 1.0f;
  private int bufferPercent;
  private int mTotalDuration, currentPosition;
  private int errorWhat, errorExtra;
  private int infoWhat, infoExtra;
  private int videoWidth, videoHeight;
  private boolean firstFrameRendered;
  private boolean hasError;
  private Handler mMainHandler;
  private boolean isReady = false;
  /**
   * Commands issued before preparation completes wait here in FIFO order; release and a failing
   * prepare discard them.
   */
  private ArrayDeque<Runnable> pendingTasks = new ArrayDeque<>();
  private static final String TAG = "e";

  /**
   * Notifies only when duration or position differ from the cached copies, and sends progress only
   * once duration is non-zero, so an unknown duration of 0 yields no progress event.
   */
  private Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      int duration = getDuration();
      int position = getPosition();
      if (mTotalDuration != duration || currentPosition != position) {
        // getPlayerType returns the control's getBufferPercent, so this synthetic rendering-start
        // fires only when that value is 0, on the first poll where position leaves 0.
        if (Build.VERSION.SDK_INT < 17
            && getPlayerType() == 0 && currentPosition == 0 && position > 0) {
          // report rendering start (info 3) once playback has moved
          canScroll(3, 0);
        }
        mTotalDuration = duration;
        currentPosition = position;
        VideoListener listener = VideoBoxPlayer.this.listener;
        if (listener != null) {
          UriProcessor dataSource = VideoBoxPlayer.this.dataSource;
          if (null != dataSource) {
            if (mTotalDuration != 0) {
              listener.onProgressUpdate(box, dataSource, duration, position);
            }
          }
        }
      }
      // The loop ends itself once state leaves 3, for example after pause sets state 4; start
      // removes any pending copy before posting, so only one loop runs.
      if (3 == state) {
        mMainHandler.postDelayed(this, 500);
      }
    }
  };

  VideoBoxPlayer(VideoBox box,
      VideoListener listener) {
    this.box = box;
    this.listener = listener;
    // Bound to the main looper, so progress polling and play-stats delivery run on the main thread
    // whichever thread calls in.
    mMainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * The task runs at once, after any earlier queued tasks, only when isReady is set; otherwise it
   * waits for onPlayEnd to drain the queue.
   */
  private void enqueue(Runnable runnable) {
    pendingTasks.add(runnable);
    if (isReady) {
      scheduleNext();
    }
  }

  // Runs queued tasks; if a task throws an Error the remaining tasks still run before it is rethrown.
  private void scheduleNext() {
    while (!pendingTasks.isEmpty()) {
      try {
        try {
          // Emptiness is rechecked on each pass, so tasks enqueued by a running task, such as the
          // start inside start's state 5/6 branch, run in this same drain.
          pendingTasks.removeFirst().run();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (Throwable t) {
        scheduleNext();
        throw t;
      }
    }
  }

  @Override
  public final void setUriSource(UriProcessor dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public final int getPlayerState() {
    return state;
  }

  @Override
  public final int getPlayerType() {
    // Returns 0 until a control exists.
    return null != mediaPlayer ? mediaPlayer.getBufferPercent() : 0;
  }

  @Override
  public final void addListener(VideoListener listener) {
    // The passed listener is only replayed to and is not stored. In state 0 nothing is replayed,
    // not even size or progress.
    switch (state) {
      case 0:
        return;
      case 1:
        listener.onAttach(box, dataSource);
        break;
      case 2:
        listener.onPrepared(box, dataSource);
        break;
      case 3:
        listener.onStart(box, dataSource);
        if (0 < infoWhat) {
          listener.onInfo(box, dataSource, infoWhat, infoExtra);
        }
        break;
      case 4:
        listener.onPause(box, dataSource);
        break;
      case 5:
        listener.onDetach(box, dataSource);
        break;
      case 6:
        listener.onError(box, dataSource, errorWhat, errorExtra);
        break;
      case 7:
        listener.onResume(box, dataSource);
        break;
      case 8:
        listener.onRelease(box, dataSource);
        break;
    }
    // Size is replayed only when both sides are positive, and buffering and progress only when a
    // duration has been cached.
    if (0 < videoWidth && 0 < videoHeight) {
      listener.onVideoSizeChanged(box, dataSource, videoWidth, videoHeight);
    }
    if (0 != mTotalDuration) {
      listener.onBufferingUpdate(box, dataSource, bufferPercent);
      listener.onProgressUpdate(box, dataSource, mTotalDuration, currentPosition);
    }
  }

  @Override
  public final void prepare() {
    // Only states 0, 5 and 6 start a new preparation; calls while preparing, prepared, playing,
    // paused, completed or released are ignored.
    switch (state) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 7:
      case 8:
        return;
      case 0:
      case 5:
      case 6:
        state = 1;
        VideoListener listener = this.listener;
        if (listener != null) {
          listener.onAttach(box, dataSource);
        }
        try {
          // The first prepare creates the control. Later prepares reset the existing control and
          // reattach the surface cached by setSurface.
          if (null == mediaPlayer) {
            Context context = box.getBoxActivity();
            MediaPlayerControl apolloPlayer = new ApolloPlayer(context.getApplicationContext(), this);
            // fall back to the system player when the Apollo player cannot be used
            mediaPlayer = apolloPlayer.isPreparing() ? apolloPlayer : new SystemPlayer(this);
          } else {
            mediaPlayer.reset();
            if (null != surface) {
              mediaPlayer.setSurface(surface);
            }
          }
          String uri = dataSource.getUri();
          mediaPlayer.setDataSource(uri);
          mediaPlayer.prepareAsync();
          // Cleared so that commands issued from now on queue until onPlayEnd reports the new
          // source prepared.
          isReady = false;
        } catch (Exception ex) {
          // A failure while creating or preparing the control reports error (268435456, 1) through
          // canSeek, which sets state 6. hasError then stops start's state 5/6 branch from
          // preparing again.
          canSeek(268435456, 1);
          hasError = true;
          pendingTasks.clear();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public final void start() {
    enqueue(new Runnable() {
      @Override
      public void run() {
        // From 7, the player seeks to 0 and falls through to start. From 1, 2 or 4, it starts,
        // enters 3 and restarts polling. From 5 or 6, it prepares again, starts and reapplies the
        // cached volume unless hasError is set.
        switch (state) {
          case 7: {
            try {
              mediaPlayer.seekTo(0);
            } catch (Exception ignored) {
            }
          }
          case 1:
          case 2:
          case 4: {
            try {
              mediaPlayer.start();
            } catch (Exception e) {
              // The return skips setting state 3; canSeek has already set state 6 and stopped
              // polling.
              canSeek(268435456, 268435456);
              return;
            }
            state = 3;
            if (listener != null) {
              listener.onStart(box, dataSource);
            }
            mMainHandler.removeCallbacks(progressRunnable);
            mMainHandler.post(progressRunnable);
            break;
          }
          case 8:
            return;
          case 3:
            return;
          case 6:
          case 5:
            if (hasError) {
              return;
            }
            prepare();
            start();
            setVolume(volumeLeft, volumeRight);
            break;
          case 0:
            return;
        }
      }
    });
  }

  @Override
  public final void pause() {
    enqueue(new Runnable() {
      @Override
      public void run() {
        // Only playing, preparing or prepared players are paused; a failure goes to state 6
        // through canSeek instead of 4.
        switch (state) {
          case 3:
          case 1:
          case 2: {
            try {
              mediaPlayer.pause();
            } catch (Exception e) {
              canSeek(268435456, 268435456);
              break;
            }
            state = 4;
            if (null != listener) {
              listener.onPause(box, dataSource);
            }
            break;
          }
          case 4:
          case 0:
          case 5:
          case 6:
          case 7:
          case 8:
          default:
            break;
        }
      }
    });
  }

  @Override
  public final void release() {
    // Clearing the queue first keeps queued commands from running against the released control.
    // Exceptions from release are swallowed, including the one thrown when no control exists yet.
    pendingTasks.clear();
    try {
      mediaPlayer.release();
    } catch (Exception ignored) {
    }
    state = 8;
    VideoListener listener = this.listener;
    if (null != listener) {
      listener.onRelease(box, dataSource);
    }
    resetState();
    surface = null;
    mediaPlayer = null;
  }

  @Override
  public final int getVideoWidth() {
    // Reads live from the control, not the cached videoWidth, and gives 0 when there is no control
    // or the call throws.
    int videoWidth = 0;
    try {
      if (null != mediaPlayer) {
        videoWidth = mediaPlayer.getVideoWidth();
      }
    } catch (Exception ignored) {
    }
    return videoWidth;
  }

  @Override
  public final int getVideoHeight() {
    int videoHeight = 0;
    try {
      if (null != mediaPlayer) {
        videoHeight = mediaPlayer.getVideoHeight();
      }
    } catch (Exception ignored) {
    }
    return videoHeight;
  }

  /**
   * Clears the values addListener replays; firstFrameRendered and hasError keep their values.
   */
  final void resetState() {
    errorWhat = errorExtra = infoWhat = infoExtra = videoWidth = videoHeight = mTotalDuration =
        currentPosition = bufferPercent = 0;
  }

  @Override
  public final int getDuration() {
    int duration = 0;
    try {
      // Gives 0 before a control exists, because the null dereference is caught.
      duration = mediaPlayer.getDuration();
    } catch (Exception ignored) {
    }
    return duration;
  }

  @Override
  public final int getPosition() {
    int position = 0;
    try {
      position = mediaPlayer.getCurrentPosition();
    } catch (Exception ignored) {
    }
    return position;
  }

  @Override
  public final void seekTo(final int fos) {
    enqueue(new Runnable() {
      @Override
      public final void run() {
        try {
          // Runs from the queue, so a seek requested before preparation waits for onPlayEnd.
          // Failures are swallowed without any state change.
          int duration = mediaPlayer.getDuration();
          // The bound passed sits 3000 ms before the end: a 60000 ms duration gives 57000.
          int target = IntClamp.clamp(fos, duration - 3000);
          mediaPlayer.seekTo(target);
        } catch (Exception ignored) {
        }
      }
    });
  }

  @Override
  public final void setSurface(Surface surface) {
    try {
      // Cached before it is applied, so prepare can reattach the surface after a reset. A failure
      // is reported as error (268435456, 268435456).
      this.surface = surface;
      if (null != mediaPlayer) {
        mediaPlayer.setSurface(surface);
      }
    } catch (Exception e) {
      canSeek(268435456, 268435456);
    }
  }

  @Override
  public final void setVolume(float leftVolume, float rightVolume) {
    try {
      // Cached so start's re-prepare path for states 5 and 6 can apply the volume again to the
      // fresh preparation.
      volumeLeft = leftVolume;
      volumeRight = rightVolume;
      if (null != mediaPlayer) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public final void onVolumeChange(int percent) {
    // The percentage only rises: 40 arriving after 50 is dropped. resetState returns it to 0.
    if (bufferPercent >= percent) {
      return;
    }
    bufferPercent = percent;
    VideoListener listener = this.listener;
    if (null != listener) {
      listener.onBufferingUpdate(box, dataSource, bufferPercent);
    }
  }

  @Override
  public void onPlayStart() {
    // Marks completion as state 7 and stops polling. It then snaps the position to the duration
    // and sends one final progress event with both set to the duration, for example 90000/90000,
    // before onResume.
    state = 7;
    mMainHandler.removeCallbacks(progressRunnable);
    VideoListener listener = this.listener;
    if (null != listener) {
      if (0 != mTotalDuration) {
        currentPosition = mTotalDuration;
        listener.onProgressUpdate(box, dataSource, mTotalDuration, mTotalDuration);
      }
      listener.onResume(box, dataSource);
    }
  }

  @Override
  public final boolean canSeek(int what, int extra) {
    // Records the error for replay, enters state 6, stops polling and always returns true.
    errorWhat = what;
    errorExtra = extra;
    state = 6;
    mMainHandler.removeCallbacks(progressRunnable);
    VideoListener listener = this.listener;
    if (null != listener) {
      listener.onError(box, dataSource, what, extra);
    }
    return true;
  }

  @Override
  public final boolean canScroll(int what, int extra) {
    // 3: rendering start, 701/702: buffering start/end
    if (3 == what) {
      firstFrameRendered = true;
      infoWhat = what;
      infoExtra = extra;
    } else if (701 == what || 702 == what) {
      infoWhat = what;
      infoExtra = extra;
    }
    VideoListener listener = this.listener;
    if (null != listener) {
      listener.onInfo(box, dataSource, what, extra);
    }
    return true;
  }

  @Override
  public final void onPlayEnd() {
    // The only place isReady becomes true. Queued commands run here, right after onPrepared, in
    // the order they were issued.
    state = 2;
    VideoListener listener = this.listener;
    if (null != listener) {
      listener.onPrepared(box, dataSource);
    }
    isReady = true;
    scheduleNext();
  }

  @Override
  public final void onPlayPause() {
    // Forwards onComplete without changing state or stopping polling.
    VideoListener listener = this.listener;
    if (null != listener) {
      listener.onComplete(box, dataSource);
    }
  }

  @Override
  public final void onScroll(int width, int height) {
    // Non-negative dimensions such as (640, 360) are cached and reported as a size change. A
    // negative value such as (-1, 0) queues a stop instead.
    if (0 <= width && 0 <= height) {
      videoWidth = width;
      videoHeight = height;
      VideoListener listener = this.listener;
      if (null != listener) {
        listener.onVideoSizeChanged(box, dataSource, width, height);
      }
      return;
    }
    enqueue(new Runnable() {
      @Override
      public final void run() {
        // Stopping from any active state leads to state 5, onDetach and cleared cached values; a
        // failing stop goes to state 6 through canSeek.
        switch (state) {
          case 7:
          case 6:
          case 2:
          case 3:
          case 1:
          case 4: {
            try {
              mediaPlayer.stop();
            } catch (Exception e) {
              canSeek(268435456, 268435456);
              break;
            }
            state = 5;
            if (null != listener) {
              listener.onDetach(box, dataSource);
            }
            resetState();
            break;
          }
          case 5:
          case 0:
          case 8:
            return;
        }
      }
    });
  }

  @Override
  public final boolean handleEvent(final HashMap<String, String> params) {
    // The listener receives the same map on the main thread; the method always returns false.
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (null != listener) {
          listener.onPlayStats(box, dataSource, params);
        }
      }
    });
    return false;
  }
}

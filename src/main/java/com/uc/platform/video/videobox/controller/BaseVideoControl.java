/*
 * Base for control overlays attached to a VideoBox: attachTo makes the control the touch listener
 * of the subclass's touch view and a listener of the box, and detachFrom removes the box listener.
 * Taps stay with the control, but once a finger moves past the system touch slop, a synthetic down
 * event goes to the window's decor view so views underneath can take over the gesture. A Handler
 * on the constructing thread carries three codes: 1 is posted on attach and on buffering start,
 * and cleared on rendering start, release or error; 2 is posted on buffering end or rendering
 * start; 3 hides the controls three seconds after scheduleHide. Many callbacks are final and
 * empty, so subclasses extend only the non-final hooks.
 */
package com.uc.platform.video.videobox.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.CallSuper;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoBoxAttachable;
import com.uc.platform.video.videobox.api.VideoBoxContainer;
import com.uc.platform.video.videobox.listener.VideoListener;

import java.util.HashMap;

/**
 * 视频控制界面基类,包含一下功能
 * 点击控制控制器显示消失事件;控制界面的组件增加接口等;
 */
public abstract class BaseVideoControl implements VideoListener, Handler.Callback, View.OnClickListener, VideoBoxAttachable, View.OnTouchListener {

    /**
     * Opaque ARGB colour shared by all subclasses; it is static and not final, so a change affects
     * every instance.
     */
    protected static int defaultColor = 0xff24aa42;

    protected Activity mActivity;
    protected VideoBox videoBox;
    protected Handler mHandler;
    protected LayoutInflater mInflater;
    /**
     * Root view of the activity window, used as the entry point for re-dispatched drag events.
     */
    protected View decorView;

    /**
     * Distance in pixels a finger must travel before a touch counts as a drag instead of a tap.
     */
    private int mTouchSlop;
    private float mDownY;
    private float mDownX;
    /**
     * Set to false once a drag has been handed to the decor view; the next down resets it.
     */
    private boolean canClick = true;
    /**
     * Reused on every hand-off so that each move does not allocate a new array.
     */
    private int[] locationOnScreen = new int[2];

    public BaseVideoControl(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        decorView = mActivity.getWindow().getDecorView();
        // Binds to the constructing thread's Looper, so the control must be built on a thread that
        // has one.
        mHandler = new Handler(this);
        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
    }

    @CallSuper
    @Override
    public void attachTo(VideoBox box, VideoBoxContainer container) {
        // getTouchView must return a non-null view by attach time.
        View view = getTouchView();
        view.setOnTouchListener(this);
        videoBox = box;
        box.addListener(this);
    }

    @CallSuper
    @Override
    public void detachFrom(VideoBox box, VideoBoxContainer container) {
        // Precondition: attachTo must have run first, because this removes the listener from the
        // box stored there, not from the argument.
        videoBox.removeListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so multi-touch actions still match these cases.
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The synthetic down sent to the decor view can reach this view again; declining
                // it lets the window route it to views beneath, and clears the flag for the next
                // real gesture.
                if (!canClick) {
                    canClick = true;
                    return false;
                }
                mDownX = x;
                mDownY = y;
                // Claiming the down event makes the following move events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Euclidean distance from the down point: a down at (0,0) and a move to (6,8) give
                // 10, which exceeds a slop of 8 and starts the hand-off. mDownX and mDownY are not
                // updated, so every later move past the slop sends another synthetic down.
                if ((float) Math.sqrt(Math.pow(x - mDownX, 2) + Math.pow(y - mDownY, 2)) > mTouchSlop) {
                    canClick = false;
                    MotionEvent childEvent = MotionEvent.obtain(event);
                    // Turns a copy of the current move into a down event at the finger's current
                    // position.
                    childEvent.setAction(MotionEvent.ACTION_DOWN);
                    getTouchView().getLocationOnScreen(locationOnScreen);
                    // Shifts the view-local coordinates by the view's screen position before
                    // dispatching from the window root.
                    childEvent.offsetLocation(locationOnScreen[0], locationOnScreen[1]);
                    decorView.dispatchTouchEvent(childEvent);
                    // Returning false lets the view's own onTouchEvent also see this move.
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    protected final void scheduleHide() {
        // Each call queues another hide message, so callers cancel first; resetHideTimer in
        // VideoControlBar does this.
        mHandler.sendEmptyMessageDelayed(3, 3000);
    }

    protected final void cancelHide() {
        mHandler.removeMessages(3);
    }

    /**
     * Codes 1 and 2 have no action at this level; only code 3 hides the controls. Returning true
     * marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                setControlsVisible(false);
                break;
        }
        return true;
    }

    @Override
    public final void onInfo(VideoBox videoBox, UriProcessor uriProcessor, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mHandler.sendEmptyMessage(1);
                break;
            // Drops any pending code 1 and then falls through to post code 2, the same as
            // buffering end.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mHandler.removeMessages(1);
                // 继续发送消息 2
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mHandler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    public final void onRelease(VideoBox videoBox, UriProcessor uriProcessor) {
        // Release and error both clear a pending code 1 and then notify the subclass through
        // onPlaybackStopped.
        mHandler.removeMessages(1);
        onPlaybackStopped();
    }

    @Override
    public final void onError(VideoBox videoBox, UriProcessor uriProcessor, int what, int extra) {
        mHandler.removeMessages(1);
        onPlaybackStopped();
    }

    protected void onPlaybackStopped() {

    }

    @Override
    public void onBufferingUpdate(VideoBox videoBox, UriProcessor uriProcessor, int percent) {

    }

    @Override
    public final void onComplete(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public void onStart(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public final void onSeek(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public final void onStop(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public final void onPrepared(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public void onResume(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public void onPause(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public void onProgressUpdate(VideoBox videoBox, UriProcessor uriProcessor, int duration, int pos) {

    }

    @Override
    public final void onVideoSizeChanged(VideoBox host, UriProcessor uriProcessor, int width, int height) {

    }

    @Override
    public void onAttach(VideoBox videoBox, UriProcessor uriProcessor) {
        // Code 1 fires one second after attach unless rendering start, release or error removes it
        // first.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public final void onDetach(VideoBox videoBox, UriProcessor uriProcessor) {
    }

    @Override
    public final void onPlayStats(VideoBox videoBox, UriProcessor uriProcessor, HashMap<String, String> stats) {

    }

    /**
     * Hook for subclasses; message 3 calls it with false.
     */
    protected void setControlsVisible(boolean visible) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        //do nothing
    }

}

/*
 * Swipe-to-navigate overlay for a web view. It watches the web view's touch stream, takes over a
 * gesture that moves mostly horizontally past the touch slop, and scrolls its own content with the
 * finger. On release a Scroller snaps it to -1 (back), 0 (reset) or +1 (forward) page widths; when
 * that animation ends, computeScroll calls goBack or goForward and posts postRunnable.
 * onInterceptTouchEvent has two modes: before takeover it only decides whether to intercept, and
 * once touchLocked is set it handles the whole drag itself. mTouchState is 0 when idle, 1 while
 * dragging and 2 while snapping.
 */
package com.uc.nezha.plugin.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.uc.nezha.adapter.impl.NezhaWebView;

public class SwipeGestureView extends View implements NezhaWebView.TouchInterceptor
{
	private final static String TAG = "SwipeGestureView";

	/**
	 * Shared by every instance's Scroller and set in the static initializer.
	 */
	private final static Interpolator INTERPOLATOR;
	static enum OverScroll
	{
		LEFT,
		RIGHT,
		NONE
	}

	static enum Direction
	{
		DEFAULT,
		FORWARD,
		BACKWARD,
		RESET
	}

	static enum SwipeEffect
	{
		SCROLL_WINDOW
	}
	private NezhaWebView webView;
	// 当前页面的跳转方向。
	private SwipeGestureView.Direction snapDirection;
	private Scroller mScroller;
	/**
	 * Over-scroll damping: past a bound, each move delta is divided by 3, so a 30-pixel finger
	 * move scrolls 10 pixels.
	 */
	private int overScrollDivisor = 3;
	private int mFlingDistance;
	private int mMaximumVelocity;
	private int mMinimumVelocity;

	private int mTouchSlop;

	// Whether a drag action is occurring.
	private boolean mIsBeingDragged;

	// Whether vertical movement has ruled out a horizontal drag for this gesture.
	private boolean mIsUnableToDrag;
	private int mTouchState;

	// Whether we have detected that the page is over-scrolled on X axis.
	private boolean overScrolledX;
	private VelocityTracker mVelocityTracker;
	private float mLastTouchX;
	private float mTouchDownX;
	private float mTouchDownY;
	private float mScrollPercentage;
	private SwipeEffect swipeEffect;
	private Runnable postRunnable;
	/**
	 * Updated on every drag move; any value other than NONE when the finger lifts forces a snap
	 * back to page 0.
	 */
	private SwipeGestureView.OverScroll overScroll;

	public SwipeGestureView(Context context)
	{
		super(context);
		mScroller = new Scroller(context, INTERPOLATOR);
	}

	public void setSnapshotProvider(SnapshotProvider snapshotProvider)
	{
		this.snapshotProvider = snapshotProvider;
	}


	public void setDrawDelegate(DrawDelegate drawDelegate)
	{
		this.drawDelegate = drawDelegate;
	}


		@Override
		public void computeScroll() {
			// Nothing runs until a drag has started, because only onBeginDrag sets SCROLL_WINDOW.
			if (swipeEffect != SwipeEffect.SCROLL_WINDOW) {
				return;
			}
			new StringBuilder("currentScrollX: ").append(getScrollX());
			// While the Scroller runs, the view jumps to its current position and asks for another
			// frame, so this method keeps being called until the animation finishes.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postInvalidate();
				new StringBuilder("newScrollX: ").append(mScroller.getCurrX());
			} else if (mTouchState == 2) {
				mTouchState = 0;
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}

				switch (snapDirection) {
					case FORWARD:
						webView.goForward();
						break;

					case BACKWARD:
						webView.goBack();
						break;

					default:
						break;
				}

				// Remove the post callback posted before.
				removeCallbacks(postRunnable);

				post(postRunnable);
			}
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			if (swipeEffect != SwipeEffect.SCROLL_WINDOW) {
				return;
			}
			// Fraction of one width scrolled in either direction; for example, scrollX -270 on a
			// 1080-wide view gives 0.25.
			mScrollPercentage = (float) Math.abs(l) / getMeasuredWidth();
			new StringBuilder("mScrollPercentage: ").append(mScrollPercentage);
		}



		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			new StringBuilder("==onSizeChanged, w: ").append(w).append(" h: ").append(h);
			if (swipeEffect != SwipeEffect.SCROLL_WINDOW)
				return;
			new StringBuilder("==checkSnapshots, newWidth: ").append(w).append(" newHeight: ").append(h);
		}


		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
		}


		private void checkIfCanBeDragged(float deltaX, float deltaY) {
			new StringBuilder("checkIfCanBeDragged, mDidOverScrollOnX: ").append(overScrolledX);
			// A drag starts only if an X over-scroll was detected, X movement exceeds the slop and
			// |dx|*0.75 > |dy|. For example, dx 40 and dy 25 give 30 > 25, so the drag starts.
			// Failing that, a vertical move beyond the slop rules out dragging for the rest of the
			// gesture.
			if (overScrolledX && Math.abs(deltaX) > mTouchSlop && Math.abs(deltaX * 0.75F) > Math.abs(deltaY)) {
				onBeginDrag();
				mIsBeingDragged = true;
				mTouchState = 1;
			} else if (Math.abs(deltaY) > mTouchSlop) {
				mIsUnableToDrag = true;
			}
		}

	public void setNightMode(boolean isNightMode)
	{}

	@Override
	public final void onAttached()
	{
		// Called when this view becomes the web view's touch interceptor. It switches
		// onInterceptTouchEvent into the branch that handles the drag itself.
		touchLocked = true;
	}

	@Override
	public final void onDetached()
	{
		// Sends onInterceptTouchEvent back to only deciding whether to intercept.
		touchLocked = false;
	}

	private boolean touchLocked;
	private DrawDelegate drawDelegate;
	private SnapshotProvider snapshotProvider;



	/**
	 * 分发{@code MotionEvent}事件。
	 *
	 * @return 如果是该{@code View}拦截了事件，要返回true，让{@code WebView}不消费该事件，否则返回false。
	 */

	// Implement the {@code TouchInterceptor} interface.
	@Override
	public final boolean onInterceptTouchEvent(final NezhaWebView webViewEx,
	                                     MotionEvent event)
	{
		// Kept for computeScroll and startSnapScroll, which read history and navigate through it.
		webView = webViewEx;
		// touchLocked: this view has taken over the touch stream of the WebView.
		if (touchLocked) {
			// A down that touches a screen edge is let through: returning false leaves it to the
			// web view.
			if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
				return false;
			}

			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);

			final int mAction = event.getAction();
			final float mX = event.getX();
			final float mY = event.getY();

			float mDx;
			switch (mAction) {
				case MotionEvent.ACTION_DOWN:
					// A new touch stops any running snap animation before the new down position is
					// recorded.
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}

					mTouchDownX = mX;
					mTouchDownY = mY;
					mLastTouchX = mX;
					break;

				case MotionEvent.ACTION_MOVE:
					// If the touch event is already been intercepted, continue
					// to hanlde the event.
					if (!mIsBeingDragged) {
						final float xDiff = Math.abs(mX - mTouchDownX);
						final float yDiff = Math.abs(mY - mTouchDownY);
						// Uses the same 0.75 ratio as checkIfCanBeDragged, but without the
						// over-scroll condition: dx 40 and dy 25 start a drag when the slop is
						// below 40.
						if (xDiff > mTouchSlop && xDiff * 0.75F > yDiff) {
							mLastTouchX = mX;
							mIsBeingDragged = true;
							mTouchState = 1;
							onBeginDrag();
						}
					}

					if (mIsBeingDragged) {
						// A positive mDx means the finger moved left, which increases scrollX
						// toward the forward side.
						mDx = mLastTouchX - mX;
						mLastTouchX = mX;
						float mNewScrollX = getScrollX() + mDx;
						float mLeftBound;
						float mRightBound;
						// Each bound is one width away only where history allows it; for example,
						// width 1080 with back history and no forward history gives [-1080, 0].
						if (webView.canGoBack()) {
							mLeftBound = -getMeasuredWidth();
						} else {
							mLeftBound = 0.0F;
						}

						if (webView.canGoForward()) {
							mRightBound = getMeasuredWidth();
						} else {
							mRightBound = 0.0F;
						}

						// Damp the movement while over-scrolled.
						if (mNewScrollX > mRightBound) {
							overScroll = SwipeGestureView.OverScroll.RIGHT;
							mDx /= overScrollDivisor;
						} else if (mNewScrollX < mLeftBound) {
							overScroll = SwipeGestureView.OverScroll.LEFT;
							mDx /= overScrollDivisor;
						} else {
							overScroll = SwipeGestureView.OverScroll.NONE;
						}

						// The damped delta is truncated to whole pixels, so a small move past a
						// bound may scroll nothing: mDx 2 divided by 3 gives 0.
						int mDelta = (int) mDx;
						if (swipeEffect == SwipeEffect.SCROLL_WINDOW && mDelta != 0) {
							scrollBy(mDelta, 0);
						}

						invalidate();
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					if (mIsBeingDragged) {
						mDx = mX - mTouchDownX;
						// Velocity is in pixels per second, capped at mMaximumVelocity.
						mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
						int mXVelocity = (int) mVelocityTracker.getXVelocity();
						// A cancel passes forceReset, which always snaps back to the current page.
						finishDrag(webViewEx, mDx, mXVelocity, true);
					}
					break;

				case MotionEvent.ACTION_UP:
					if (mIsBeingDragged) {
						mDx = mX - mTouchDownX;
						mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
						int mXVelocity = (int) mVelocityTracker.getXVelocity();
						finishDrag(webViewEx, mDx, mXVelocity, false);
					}
					break;

				default:
					break;

			}
			// Every event is consumed while touch is locked.
			return true;
		}

		final int action = event.getAction();

		// An ended gesture clears the drag flags and releases the VelocityTracker so the next
		// gesture starts fresh, and the event is not intercepted.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			if (null != mVelocityTracker) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			return false;
		}

		// While a drag is already going on, keep intercepting without processing the event.
		boolean alreadyDragging = false;
		// A down always re-evaluates; later events are short-circuited by the drag flags.
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				alreadyDragging = true;
			} else if (mIsUnableToDrag) {
				return false;
			}
		}

		if (!alreadyDragging) {
			final float x = event.getX();
			final float y = event.getY();
			switch (action) {
				// If the intercept action is move-action and distance is larger
				// than mTouchSlop, return true to intercept the following events all.
				case MotionEvent.ACTION_MOVE:

					mLastTouchX = x;
					final float xDiff = Math.abs(x - mTouchDownX);
					final float yDiff = Math.abs(y - mTouchDownY);
					new StringBuilder("mTouchSlop: ").append(mTouchSlop);
					new StringBuilder("mIsBeingDragged: ").append(mIsBeingDragged);
					new StringBuilder("mIsUnableToDrag: ").append(mIsUnableToDrag);

					checkIfCanBeDragged(xDiff, yDiff);
					break;

				case MotionEvent.ACTION_DOWN:

					mTouchDownX = x;
					mTouchDownY = y;
					mLastTouchX = x;

					// A down during a snap animation (state 2) resumes dragging, so the user can
					// catch the page mid-snap.
					if (mTouchState == 2) {
						mIsBeingDragged = true;
						mTouchState = 1;
					} else {
						mIsBeingDragged = false;
					}

					mIsUnableToDrag = false;

					break;

				default:
					break;
			}

			// Once the touch event is intercepted, cancel it for WebView, and
			// then all the following actions are processed by this method until
			// finished appropriately.
			if (mIsBeingDragged) {

				// Cancel the following events for WebView to keep state
				// consistent.
				new StringBuilder("==notifyTouchCanceled, webViewEx: ").append(webViewEx);
				webViewEx.superDispatchTouchEvent(MotionEvent.obtain(
						(long) 0,
						(long) 0,
						MotionEvent.ACTION_CANCEL,
						0.0F,
						0.0F,
						0));

				// Remove the post callback posted before.
				removeCallbacks(postRunnable);
			}

			// Events seen before takeover go into the tracker as well, so the velocity measured at
			// lift includes the start of the swipe.
			if (null == mVelocityTracker) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
		}

		// Return true to intercept the following events.
		boolean is = mIsBeingDragged;

		if (is) {
			// Registers itself and locks touch only when no interceptor is set, so an existing
			// interceptor is never replaced.
			if (webViewEx.touchInterceptor == null) {
				webViewEx.touchInterceptor = this;
				onAttached();
			}
		}
		return is;

	}


	private void onBeginDrag() {
		// SCROLL_WINDOW turns on computeScroll, onScrollChanged and the scrolling done on drag
		// moves.
		swipeEffect = SwipeEffect.SCROLL_WINDOW;
		setVisibility(VISIBLE);
	}

	/**
	 * The snap starts before the drag state is cleared, because snapToDestinationForScrollWindow
	 * reads overScroll; after that, this view unregisters from the web view.
	 */
	private void finishDrag(final NezhaWebView webViewEx,float deltaX, int velocity, boolean forceReset) {
		new StringBuilder("==onFinishDrag, deltaX: ").append(deltaX).append(" velocity: ").append(velocity).append(" forceReset: ").append(forceReset);
		snapToDestinationForScrollWindow(deltaX, velocity, forceReset);
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		overScrolledX = false;
		overScroll = SwipeGestureView.OverScroll.NONE;

		webViewEx.removeTouchInterceptor(this);
	}

	private void snapToDestinationForScrollWindow(float deltaX, int velocity, boolean forceReset) {
		// Decision order: a cancel or an over-scroll resets. A fling longer than mFlingDistance
		// and faster than mMinimumVelocity goes back when it moves right by more than a sixth of
		// the width and forward when it moves left by that much; any other fling stays at 0.
		// Failing both, a scroll past half the width picks that side. Example, width 1080: a slow
		// lift at scrollX 600 goes forward (1).
		int xInterval = getMeasuredWidth() / 6;
		int xVelocityThreshold = mMinimumVelocity;
		int xDistThreshold = mFlingDistance;
		int whichPage = 0;
		if (forceReset || overScroll != SwipeGestureView.OverScroll.NONE) {
			whichPage = 0;
		} else if (Math.abs(deltaX) > xDistThreshold && Math.abs(velocity) > xVelocityThreshold) {
			if (velocity > 0 && deltaX > xInterval) {
				whichPage = -1;
			} else if (velocity < 0 && deltaX < -xInterval) {
				whichPage = 1;
			}
		} else if (Math.abs(getScrollX()) > getMeasuredWidth() / 2) {
			whichPage = getScrollX() > 0 ? 1 : -1;
		} else {
			whichPage = 0;
		}
		new StringBuilder("mSnapDirection: ").append(snapDirection);
		startSnapScroll(whichPage, velocity);
	}

	private boolean startSnapScroll(int whichPage, int velocity) {
		if (!mScroller.isFinished()) {
			return false;
		}
		boolean goBack = webView != null && webView.canGoBack();
		boolean goForward = webView != null && webView.canGoForward();
		// Clamps to the pages history allows; for example, a forward choice with no forward
		// history becomes 0 and snaps back.
		whichPage = Math.max(whichPage, goBack ? -1 : 0);
		whichPage = Math.min(whichPage, goForward ? 1 : 0);
		int curXPos = getScrollX();
		int newXPos = whichPage * getMeasuredWidth();
		int deltaX = newXPos - curXPos;
		int duration = 450;
		duration = computeSnapDuration(deltaX, velocity);
		// Already at the target, so nothing animates. mTouchState is not set to 2, so
		// computeScroll's end-of-snap step does not run.
		if (deltaX == 0) {
			return false;
		}
		if (whichPage == 0) {
			snapDirection = SwipeGestureView.Direction.RESET;
		} else if (whichPage == -1) {
			snapDirection = SwipeGestureView.Direction.BACKWARD;
		} else if (whichPage == 1) {
			snapDirection = SwipeGestureView.Direction.FORWARD;
		}
		// State 2 makes computeScroll navigate by snapDirection once the Scroller finishes.
		mTouchState = 2;
		mScroller.startScroll(curXPos, 0, deltaX, 0, duration);
		postInvalidate();
		return true;
	}

	private static int computeSnapDuration(int dx, int velocity) {
		if (velocity == 0) {
			return 450;
		}
		int duration = 450;
		// The time to cover dx at the release velocity, clamped to 200..600 ms. For example, dx
		// 540 at 1800 px/s gives 300 ms, while dx 1080 at 900 px/s gives 1200 ms, clamped to 600.
		duration = (int) Math.abs(((float) dx / (float) velocity) * 1000.0F);
		duration = Math.min(Math.max(duration, 200), 600);
		return duration;
	}

	static {
		INTERPOLATOR = new Interpolator()
		{
			@Override
			public final float getInterpolation(float t) {
				// Quintic ease-out: shifting t to t-1 makes (t-1)^5+1 run from 0 at t=0 to 1 at
				// t=1, slowing near the end; t=0.5 gives 0.96875.
				--t;
				return t * t * t * t * t + 1.0F;
			}
		};
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Touches delivered to this view directly are never consumed; gestures arrive through
		// onInterceptTouchEvent.
		return false;
	}

}

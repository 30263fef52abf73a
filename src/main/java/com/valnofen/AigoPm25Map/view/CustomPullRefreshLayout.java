/*
 * Lets the user pull a header down from above a ScrollView to start a refresh. initChild runs on
 * every measure and finds the header and content by the ids given to setHeaderId and setContentId,
 * so both ids must be set before the first measure. onInterceptTouchEvent decides when a downward
 * drag belongs to the header, and onTouchEvent then moves the header, damping it past the hold
 * position and reporting progress to RefreshListener. On release, animateTo either hides the
 * header again or settles it at the hold position and triggers refresh. After that, refreshFinish
 * must be called before another pull can start.
 */
package com.valnofen.AigoPm25Map.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.velnozo.ln.Ln;

public class CustomPullRefreshLayout extends FrameLayout {
    /**
     * Sentinel value for mActivePointerId after ACTION_CANCEL; a move seen with this id is not
     * intercepted.
     */
    private final static int INVALID_POINTER = -1;
    private float mDownY;
    private int mActivePointerId;
    private HeaderContainer mHeader;
    private ScrollView mContent;
    /**
     * True while a downward drag is moving the header; it is set only in onInterceptTouchEvent,
     * and it also stops the header measure callback from resetting the header position.
     */
    private boolean mIsHeaderScroll;
    private int mTouchSlop;
    /**
     * Header translation when it is fully hidden, equal to minus its measured height.
     */
    private int mHeaderDefaultY;
    /**
     * Translation where the header rests while refreshing: 0, so it sits fully visible at the top.
     */
    private int mHeaderHoldY;
    private int mHeaderHeight;
    private int mHeaderId;
    private int mContentId;
    /**
     * Set when the animation reaches mHeaderHoldY and cleared by refreshFinish; while it is set,
     * no new header drag starts.
     */
    private boolean mIsHolding = false;
    private RefreshListener mRefreshListener;

    public CustomPullRefreshLayout(Context context) {
        super(context);
    }

    public CustomPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers a new measure listener on the header every time it runs, replacing the earlier
     * one.
     */
    public void initChild() {
        mContent = (ScrollView) findViewById(mContentId);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mHeader = (HeaderContainer) findViewById(mHeaderId);
        if(mHeader != null) {
            mHeader.setListener(new HeaderContainer.MeasureListener() {
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Skipped during a drag so that a re-measure does not snap the dragged header
                    // back out of view. Example: a 120 px header gets default -120 and hold 0.
                    if(!mIsHeaderScroll) {
                        int height = View.MeasureSpec.getSize(heightMeasureSpec);
                        mHeaderHeight = height;
                        mHeaderDefaultY = -mHeaderHeight;
                        mHeaderHoldY = 0;
                        mHeader.setTranslationY(mHeaderDefaultY);
                    }
                }
            });
        }
    }

    public void initLayout() {
        if(mHeader != null)
            mHeader.setTranslationY(mHeaderDefaultY);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initChild();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The id of pointer 0 is kept and later passed to getY in ACTION_MOVE.
                    mActivePointerId = ev.getPointerId(0);
                    float y = ev.getY();
                    mIsHeaderScroll = false;
                    if(y != -1)
                        mDownY = y;
                    else
                        return false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mActivePointerId != INVALID_POINTER) {
                        float y = ev.getY(mActivePointerId);
                        if (y != -1) {
                            float yDiff = y - mDownY;
                            // A drag starts only when the finger has moved down by more than the
                            // touch slop, the content is scrolled to its top, and no refresh is
                            // being held.
                            if (yDiff > mTouchSlop && !mIsHeaderScroll && mContent.getScrollY() < 1 && !mIsHolding) {
                                mIsHeaderScroll = true;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    mIsHeaderScroll = false;
                    mActivePointerId = INVALID_POINTER;
                    break;
            }
        } catch (IllegalArgumentException e) {
            Ln.e(e);
            return false;
        }
        // Once this returns true, the gesture is taken from the ScrollView child and later events
        // go to onTouchEvent.
        return mIsHeaderScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY(mActivePointerId);
                if (y == -1) {
                    return false;
                }
                float yDiff = y - mDownY;

                // The header follows the finger 1:1 up to the hold position; any overshoot beyond
                // it is damped by the power 0.8. Example: with default -100 and hold 0, a yDiff of
                // 181 is 81 past hold, 81^0.8 ≈ 33.6, so the header sits at about 33.6.
                float translationY = mHeaderDefaultY + yDiff;
                if(translationY > mHeaderHoldY) {
                    float moreThan = translationY - mHeaderHoldY;
                    float moreThanY = (float) Math.pow(moreThan, 0.8);
                    translationY = moreThanY + mHeaderHoldY;
                }
                mHeader.setTranslationY(translationY);
                // Reports the distance pulled from the hidden position together with the header
                // height.
                mRefreshListener.scrolling(translationY - mHeaderDefaultY, mHeaderHeight);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Released before reaching the hold position: the header slides back out of view
                // and the refresh is cancelled. Otherwise it slides to the hold position, and
                // refresh fires once that animation ends.
                if(mHeader.getTranslationY() < mHeaderHoldY) {
                    animateTo(mHeaderDefaultY, 1, new AccelerateInterpolator(), null);
                    mRefreshListener.cancel();
                } else {
                    final float[] mCurrentY = new float[1];
                    animateTo(mHeaderHoldY, 1, new AccelerateInterpolator(), new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCurrentY[0] = mHeader.getTranslationY() - mHeaderDefaultY;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mIsHolding = true;
                            mRefreshListener.refresh();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                animateTo(mHeaderDefaultY, 1, new AccelerateInterpolator(), null);
                mRefreshListener.cancel();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the duration in ms, computed as distance divided by speed. With speed 1, a move from
     * 33.6 to -100 covers 133.6 px and lasts 133 ms after truncation. Every frame is also reported
     * to scrolling.
     */
    private int animateTo(float targetY, float speed, Interpolator interpolator, Animator.AnimatorListener listener) {
        if(mHeader == null) {
            return 0;
        }
        float currentY = mHeader.getTranslationY();
        int time = (int)(Math.abs(targetY - currentY) / speed);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentY, targetY);
        valueAnimator.setDuration(time);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (Float) animation.getAnimatedValue();
                mHeader.setTranslationY(y);
                mRefreshListener.scrolling(y - mHeaderDefaultY, mHeaderHeight);
            }
        });
        if(listener != null)
            valueAnimator.addListener(listener);
        valueAnimator.start();
        return time;
    }

    /**
     * Call this when the refresh work is done: it notifies the listener, allows new pulls, hides
     * the header, and returns the animation length in ms.
     */
    public int refreshFinish() {
        mRefreshListener.finishing();
        mIsHolding = false;
        return animateTo(mHeaderDefaultY, 1, new AccelerateInterpolator(), null);
    }


    public void setRefreshListener(RefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    public void setHeaderId(int id) {
        mHeaderId = id;
    }

    public void setContentId(int id) {
        mContentId = id;
    }

    /**
     * refresh fires after the header settles at hold; finishing fires from refreshFinish;
     * scrolling fires on every header move; cancel fires on a short release or a cancelled
     * gesture.
     */
    public interface RefreshListener {
        void refresh();
        void finishing();
        void scrolling(float cur, float length);
        void cancel();
    }
}

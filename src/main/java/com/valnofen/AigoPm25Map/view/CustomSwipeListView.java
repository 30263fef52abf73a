/*
 * Turns a ListView into a list whose rows slide left to reveal a back panel of actions.
 * onTouchEvent passes down, up and cancel events, and move events once a gesture proves
 * horizontal, into a GestureDetector. Its MyGesture callbacks drive doWhileDown, doWhileMove,
 * doSingleTap and doFling, and doWhileUp then snaps the dragged row open or shut. State about the
 * touched row (its front and back views, position, back width and starting offset) is captured on
 * down and shared by every later step of the gesture. frontId, backId, adapter and listener must
 * be set before touches arrive, and rows must be ViewGroups holding both ids.
 */
package com.valnofen.AigoPm25Map.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.valnofen.AigoPm25Map.fragment.NavigationDrawerFragment;
import com.velnozo.ln.Ln;

public class CustomSwipeListView extends ListView {

    /********** 滑动出现菜单 相关 *****************/
    private OnCustomSwipeListViewActionListener mListener;

    private NavigationDrawerFragment.NavigationListAdapter mAdapter;

    /**
     * Gets the gesture's events from onTouchEvent and calls back into MyGesture, which is where
     * the swipe steps actually run.
     */
    private GestureDetector mDetector;

    /**********
     * 滑动出现菜单 相关 开始
     ************************************/
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_HOR = 1;
    private static final int SCROLL_VER = 2;

    /**
     * Set by doFling during the up event, so doWhileUp, which runs right after it, does not start
     * a second snap animation.
     */
    private boolean mIsFling = false;
    /**
     * Snap time in milliseconds for a front view travelling the full back width; shorter distances
     * scale it down linearly in doWhileUp.
     */
    private int mMaxDuration = 500;

    private int mScrollType = SCROLL_NONE;

    // 菜单是否处于打开状态
    private boolean mIsSwipe = false;
    // 是否发生的是单机事件
    private boolean mIsSingleTap = false;
    // 是否出现相应操作
    private boolean mIsShot = false;

    /**
     * Adapter position of the row found by doWhileDown, passed to the adapter's canMove check and
     * to onDismiss.
     */
    private int mSwipePosition = -1;

    private View mView, mFrontView, mBackView;
    // 手指按下的坐标
    private float mDownX, mDownY;
    private int mFrontViewId, mBackViewId;

    /**
     * Width of the touched row's back view; it bounds how far left the front view may slide, and
     * -mBackWidth is the open translation.
     */
    private int mBackWidth;
    private int mBackHeight;

    /**
     * Front view translation at the moment of the down, so a drag on an already open row continues
     * from its open position.
     */
    private float mOffsetX;

    /**
     * Raw screen coordinates of the down, used only to decide whether the gesture is horizontal;
     * mDownX/mDownY are in view coordinates for the tap test.
     */
    private float mScrollDownX, mScrollDownY;
    /**********
     * 滑动出现菜单 相关 结束
     ************************************/

    public CustomSwipeListView(Context context) {
        super(context);
        init();
    }

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDetector = new GestureDetector(getContext(), new MyGesture());
    }

    /**
     * Chainable setters; all four must be called before the first touch, since the touch path
     * dereferences the listener and adapter and looks up both ids in the touched row.
     */
    public CustomSwipeListView frontId(int frontId) {
        mFrontViewId = frontId;        
        return this;
    }

    public CustomSwipeListView backId(int backId) {
        mBackViewId = backId;        
        return this;
    }

    public CustomSwipeListView listener(OnCustomSwipeListViewActionListener listener) {
        mListener = listener;
        return this;
    }

    public CustomSwipeListView adapter(NavigationDrawerFragment.NavigationListAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = false;
        // The detector runs before doWhileUp so that onSingleTapUp and onFling can set
        // mIsSingleTap and mIsFling first; doWhileUp reads both.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mScrollType = SCROLL_NONE;
            mDetector.onTouchEvent(ev);
            doWhileUp(ev);

        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDetector.onTouchEvent(ev);

            mScrollDownX = ev.getRawX();
            mScrollDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Until the gesture proves horizontal the detector is not fed moves, so no drag
            // reaches the row; a vertical move is not locked in and the test repeats on each move.
            // Example: 30 px sideways and 12 px down gives 18 > 0 and locks SCROLL_HOR.
            if (mScrollType == SCROLL_NONE) {
                float diffX = ev.getRawX() - mScrollDownX;
                float diffY = ev.getRawY() - mScrollDownY;
                diffX = Math.abs(diffX);
                diffY = Math.abs(diffY);
                if ((diffX - diffY) > 0) {
                    mScrollType = SCROLL_HOR;
                }
            }
            if (mScrollType == SCROLL_HOR) {
                mDetector.onTouchEvent(ev);
                // Returning true without calling super keeps the ListView from scrolling during a
                // horizontal swipe.
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mDetector.onTouchEvent(ev);
            // A cancel ends the detector's gesture and returns false without passing the event to
            // the ListView.
            return false;
        }
        consume = super.onTouchEvent(ev);

        return consume;
    }

    // 按下时重置状态



    public void doWhileDown(MotionEvent event) {
        this.mDownX = event.getX();
        this.mDownY = event.getY();
        mIsShot = false;
        // 查找当前的item
        int childCount = getChildCount();
        int[] listViewCoords = new int[2];
        getLocationOnScreen(listViewCoords);

        // Raw coordinates minus the list's screen origin give a point in the list's own space, the
        // same space as the children's hit rects.
        int x = (int) event.getRawX() - listViewCoords[0];
        int y = (int) event.getRawY() - listViewCoords[1];

        Rect rect = new Rect();

        for (int i = 0; i < childCount; i++) {
            // Set for each child tried, so after a hit it holds the adapter position of the
            // touched row.
            mSwipePosition = this.getFirstVisiblePosition() + i;

            // The cast requires each row checked to be a ViewGroup.
            ViewGroup child = (ViewGroup) this.getChildAt(i);
            child.getHitRect(rect);

            if (rect.contains(x, y)) {
                mIsShot = true;
                mView = child;
                // 找到Item设置mFrontView

                View beforeFrontView = mFrontView;
                mFrontView = child.findViewById(this.mFrontViewId);

                // 关闭之前打开的Item
                if (beforeFrontView != null && !beforeFrontView.equals(mFrontView)) {
                    // resetToZeroAnimation also clears mIsSwipe, so an open row closes as soon as
                    // a different row is pressed.
                    resetToZeroAnimation(beforeFrontView, 200);
                }

                // 重置X坐标
                this.mOffsetX = mFrontView.getTranslationX();
                mBackView = child.findViewById(this.mBackViewId);
                this.mBackWidth = mBackView.getWidth();
                this.mBackHeight = mBackView.getHeight();
                break;
            }
        }
        // mIsShot is cleared at the start of each down, so a miss here closes any open row.
        if (!mIsShot) {
            closeOpenSwipe();
        }

    }

    // 当移动时移动偏移量+X
    public void doWhileMove(MotionEvent event) {

        if (mIsShot) {
            float currentX = event.getX();
            float moveDistance = currentX - this.mDownX;

            // Within the back width the front follows the finger; past either end the overshoot is
            // divided by 8 as resistance. Example with mBackWidth 200 and mOffsetX 0: a -120 move
            // gives -120, a +80 move gives 10, and a -280 move gives -200 + (-80)/8 = -210.
            if (mOffsetX + moveDistance < 0 && mOffsetX + moveDistance > -mBackWidth) {
                mFrontView.setTranslationX(this.mOffsetX + moveDistance);
            } else if ((this.mOffsetX + moveDistance) > 0) {

                mFrontView.setTranslationX(0.0f + (this.mOffsetX + moveDistance) / 8);
            } else if (mOffsetX + moveDistance < -mBackWidth) {
                mFrontView.setTranslationX(-mBackWidth + (mOffsetX + moveDistance + mBackWidth) / 8);
            }
        }
    }

    public void doWhileUp(MotionEvent event) {
        // mIsSingleTap was just set by onSingleTapUp for this same up, and doSingleTap has already
        // handled the tap.
        if (mIsSingleTap) {
            // 单击抬起是不处理
            mIsSingleTap = false;
        } else if (!mIsShot) {
            // 未按中任何条目时关闭已打开的菜单
            if (mIsSwipe) {
                closeOpenSwipe();
            }
        } else if (mAdapter.canMove(mSwipePosition)) {
            if (!mIsFling && mFrontView != null) {
                // Past half the back width the row opens, otherwise it closes; duration is the
                // remaining distance as a share of mBackWidth times mMaxDuration. Example with
                // mBackWidth 200: at -150 it opens in |(-200 + 150) / 200 * 500| = 125 ms; at -60
                // it closes in 60 / 200 * 500 = 150 ms.
                if (mFrontView.getTranslationX() < -mBackWidth / 2) {
                    int duration = (int) Math
                            .abs((-mBackWidth - mFrontView.getTranslationX()) / mBackWidth * mMaxDuration);
                    resetToMaxAnimation(mFrontView, duration);
                } else {
                    int duration = (int) Math.abs(mFrontView.getTranslationX() / mBackWidth * mMaxDuration);
                    resetToZeroAnimation(mFrontView, duration);

                }

            } else {
                // onFling already started the animation, so only the flag is cleared for the next
                // gesture.
                mIsFling = false;
            }
            mIsShot = false;
        }

    }

    /**
     * mIsSwipe is updated when the animation starts, not when it ends, so a touch during the
     * animation already sees the target state.
     */
    private void resetToZeroAnimation(View frontView, int duration) {
        frontView.animate().translationX(0).setDuration(duration).setInterpolator(new AccelerateInterpolator());

        mIsSwipe = false;
    }

    /**
     * Fling variants use a decelerating curve and the drag-release variants an accelerating one;
     * both set mIsSwipe the same way.
     */
    private void resetToZeroAnimationFling(View frontView, int duration) {
        frontView.animate().translationX(0).setDuration(duration).setInterpolator(new DecelerateInterpolator());
        mIsSwipe = false;
    }

    private void resetToMaxAnimation(View frontView, int duration) {
        frontView.animate().translationX(-mBackWidth).setDuration(duration)
                .setInterpolator(new AccelerateInterpolator());
        mIsSwipe = true;
        Ln.d("resetToMaxAnimation1");
    }

    private void resetToMaxAnimationFling(View frontView, int duration) {
        frontView.animate().translationX(-mBackWidth).setDuration(duration)
                .setInterpolator(new DecelerateInterpolator());
        mIsSwipe = true;
        Ln.d("resetToMaxAnimation2");
    }

    /**
     * Closes the row that doWhileDown last captured, and only when it is marked open.
     */
    public void closeOpenSwipe() {
        if (mFrontView != null && this.mIsSwipe) {
            resetToZeroAnimation(mFrontView, 100);
        }
    }

    /**
     * Runs on a tap within 10 px of the down point. A tap on the open row closes it when it lands
     * left of the back panel, taken to sit at the list's right edge across mBackWidth; a tap on
     * that panel dismisses the row and reports onBackViewClick. A tap on any other row, or on a
     * closed one, reports onFrontViewClick.
     */
    private void doSingleTap(MotionEvent event) {
        // 查找当前的item
        int childCount = getChildCount();
        int[] listViewCoords = new int[2];
        getLocationOnScreen(listViewCoords);

        int x = (int) event.getRawX() - listViewCoords[0];
        int y = (int) event.getRawY() - listViewCoords[1];

        Rect rect = new Rect();

        for (int i = 0; i < childCount; i++) {
            int firstVisiblePosition = this.getFirstVisiblePosition();
            ViewGroup child = (ViewGroup) this.getChildAt(i);
            child.getHitRect(rect);

            if (rect.contains(x, y)) {
                View frontView = child.findViewById(this.mFrontViewId);
                Ln.d("doSingleTap:" + mIsSwipe);
                if (frontView.equals(mFrontView) && mIsSwipe) {
                    if (x < this.getWidth() - mBackWidth) {
                        // 关闭已打开的
                        resetToZeroAnimation(mFrontView, 100);
                    } else {
                        // doDismiss does not touch mIsSwipe, so it is cleared here to mark no row
                        // open.
                        mIsSwipe = false;
                        doDismiss(child);
                        // 按钮区域单击
                        mListener.onBackViewClick(child, firstVisiblePosition + i);
                    }
                } else {
                    mListener.onFrontViewClick(child, firstVisiblePosition + i);
                }
                break;
            }
        }
    }

    /**
     * Direction comes from position, not from the sign of velocityX: past half the back width the
     * row opens, otherwise it closes. velocityX is in pixels per second; divided by 5000 it gives
     * a speed, and distance over speed is the duration, capped at 50 ms. Example: velocityX -2500
     * and translation -150 give 50 / 0.5 = 100, capped to 50. A zero velocityX makes the quotient
     * infinite, which the int cast turns into Integer.MAX_VALUE and the cap into 50.
     */
    private boolean doFling(float velocityX) {

        if (mIsShot) {
            float velocity = velocityX / 5000;
            if (mFrontView != null && mFrontView.getTranslationX() < -mBackWidth / 2) {
                int duration = (int) Math.abs((-mBackWidth - mFrontView.getTranslationX()) / velocity);
                if (duration > 50) {
                    duration = 50;
                }

                resetToMaxAnimationFling(mFrontView, duration);

            } else {
                int duration = (int) Math.abs(mFrontView.getTranslationX() / velocity);
                if (duration > 50) {
                    duration = 50;
                }
                resetToZeroAnimationFling(mFrontView, duration);
            }
            // Tells doWhileUp, which runs next in the same up event, to skip its own snap.
            mIsFling = true;

        }
        return true;
    }

    /**
     * Puts the row's front view back at zero translation and reports mSwipePosition through
     * onDismiss; from API 16 the reset on the given row is wrapped in setHasTransientState and
     * also restores full alpha, while below it mFrontView is reset.
     */
    private void doDismiss(View itemView) {
        Ln.d("doDismiss:" + mIsSwipe);
        // 如果4.1以上就提供了特殊的API可以删除时保持itemView的状态
        if (Build.VERSION.SDK_INT >= 16) {
            doOnDismissForHighJellyBean(itemView);
        } else {
            doOnDismissForLowJellyBean(itemView);
        }
    }

    private void doOnDismissForLowJellyBean(View itemView) {
        int tmpMSwipePosition = mSwipePosition;

        mFrontView.setTranslationX(0);
        mListener.onDismiss(tmpMSwipePosition);

    }

    @TargetApi(16)
    private void doOnDismissForHighJellyBean(View itemView) {

        int tmpMSwipePosition = mSwipePosition;
        itemView.setHasTransientState(true);
        itemView.setAlpha(1F);
        itemView.findViewById(mFrontViewId).setTranslationX(0);
        itemView.setHasTransientState(false);
        // 回调接口中进行删除操作
        mListener.onDismiss(tmpMSwipePosition);
    }

    /**
     * Detector callbacks that feed each gesture step back into the list; onScroll and onFling do
     * nothing, and return true, for rows the adapter rejects through canMove.
     */
    private class MyGesture extends GestureDetector.SimpleOnGestureListener {

        // 当滑动时执行
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mAdapter.canMove(mSwipePosition)) {
                return true;
            }
            doWhileMove(e2);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // 按下时定位条目
            doWhileDown(e);
            return super.onDown(e);
        }



        // 当单击时检测是否点击在前景或背景区域
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Measured in view coordinates against doWhileDown's mDownX/mDownY; a tap that drifted
            // further clears mIsSingleTap, so doWhileUp snaps the row as after a drag.
            if (Math.abs(e.getX() - mDownX) < 10 && Math.abs(e.getY() - mDownY) < 10) {
                mIsSingleTap = true;
                doSingleTap(e);
            } else {
                mIsSingleTap = false;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mAdapter.canMove(mSwipePosition)) {
                return true;
            }
            doFling(velocityX);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    

    /**
     * Callbacks for a swiped row: onDismiss gets the adapter position, and both click callbacks
     * get the whole row view, not only its front or back view.
     */
    public interface OnCustomSwipeListViewActionListener {
        // 删除时触发
        void onDismiss(int position);

        // 前景点击事件触发事件
        void onFrontViewClick(View frontView, int position);

        // 背景点击事件触发事件
        void onBackViewClick(View backView, int position);

    }

}

/*
 * Countdown button: delay() disables it and shows the seconds left, a main-thread Runnable ticks
 * once per second, and stop() restores the saved text and enabled state. mDelay guards both calls,
 * so repeated delay or stop calls are ignored.
 */
package com.valnofen.usermodule.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：delay(秒) 后不可点击并显示剩余秒数，结束或 stop() 时恢复
 */
public class DelayButton extends Button {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDelayListener mListener;
    private CharSequence mText;
    private int mSecond;
    private boolean mDelay;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: delay(3) shows "3s", then "2s" and "1s" with onRun(2) and onRun(1), and the
            // next tick reaches 0 and stops.
            mSecond--;
            // Using <= 0 also ends a countdown started with zero or a negative count, on its first
            // tick.
            if (mSecond <= 0) {
                stop();
                return;
            }
            setText(mSecond + "s");
            if (mListener != null) {
                mListener.onRun(mSecond);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public DelayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelayListener(OnDelayListener listener) {
        mListener = listener;
    }

    public void delay(int second) {
        if (mDelay) {
            return;
        }
        mDelay = true;
        mSecond = second;
        // The text is saved before it turns into seconds, so stop() can put it back.
        mText = getText();
        setEnabled(false);
        setText(second + "s");
        if (mListener != null) {
            mListener.onStartDelay(second);
        }
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        if (!mDelay) {
            return;
        }
        mDelay = false;
        // Removing the pending tick keeps a queued run from changing the text after stop.
        mHandler.removeCallbacks(mTick);
        setText(mText);
        setEnabled(true);
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public boolean isDelay() {
        return mDelay;
    }

    public interface OnDelayListener {
        void onStartDelay(int second);

        void onRun(int second);

        void onFinish();
    }
}

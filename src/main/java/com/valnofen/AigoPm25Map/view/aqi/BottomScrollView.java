/*
 * A ScrollView that stops intercepting touches for one event after its vertical scroll has been
 * clamped somewhere other than the top. That event then reaches a child, such as an inner list,
 * which can take the drag. A static header flag in UiConstant, set elsewhere, is read and consumed
 * on every interception check. When set, it forces normal ScrollView interception instead.
 */
package com.valnofen.AigoPm25Map.view.aqi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.valnofen.AigoPm25Map.util.UiConstant;

/**
 * 解决当tab处于tab栏以上，滑动到最低端时。tab栏内的r2_listview因为本身fillparent高度，而出现tab栏内的内容无法看见和依赖滑动
 */
public class BottomScrollView extends ScrollView {
	private static final String TAG = BottomScrollView.class.getSimpleName();

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set by onOverScrolled and cleared by every branch of onInterceptTouchEvent, so it affects
	 * only the next interception check.
	 */
	private boolean isBottom = false;
	private boolean isHeader = false;
	private int mScrollY = 0;

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		mScrollY = scrollY;
		// A scrollY of 0 means the clamp happened at the top, which must not switch off
		// interception.
		if (clampedY && scrollY != 0) {
			isBottom = clampedY;
			Log.d(TAG, "onOverScrolled isBottom=" + isBottom);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/**
		 * 如果高出顶部在拖动处理顶部fragment
		 */
		isHeader = UiConstant.isHeader;
		// Reset at once, so the header flag covers this one event only; the next event needs it
		// set again.
		UiConstant.isHeader = false;

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// 打印手指按下时的坐标
			Log.d(TAG, "getScrollY= " + getScrollY() + " height= " + getHeight() + " getY= " + ev.getY() + " getRawY= " + ev.getRawY());

			// 获得手指当前位置相对于控件左上角的y坐标
			float y = ev.getY();

			break;
		}
		}
		Log.d(TAG, "isBottom=" + isBottom);
		Log.d(TAG, "isHeader=" + isHeader);

		// A header drag takes priority and also discards any pending bottom state.
		if (isHeader) {
			isBottom = false;
			return super.onInterceptTouchEvent(ev);
		}

		if (isBottom) {
			isBottom = false;
			Log.d(TAG, "onInterceptTouchEvent= false");
			return false;
		} else {
			Log.d(TAG, "onInterceptTouchEvent= true");
			return super.onInterceptTouchEvent(ev);
		}
	}

}

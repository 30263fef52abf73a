/*
 * Draws its own text as a bottom-anchored block of wrapped lines that expands and collapses with
 * an animation, and scrolls while expanded. onTextMeasure splits mText into MyText lines that fit
 * the screen width minus left and right padding. onDraw places line k at the view height minus
 * (mWordY + mScrollY) plus k line heights, over a nine-patch background that grows with that same
 * value. A tap runs mValueAnimator, which moves mWordY between defaultLines and min(line count,
 * maxLines) lines and flips isPadding at each end. While isPadding is true, drags move mScrollY
 * through the remaining lines.
 */
package com.valnofen.AigoPm25Map.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAnimTextView extends TextView implements GestureDetector.OnGestureListener {

    /**屏幕的宽度*/
    private int mScreenWidth = 0;

    /**默认行数*/
    private int defaultLines = 2;

    /**最大行数*/
    private int maxLines = 5;

    /**是否填充文本*/
    private boolean isPadding = false;

    /**
     * Set to the measured height on every onDraw; all text, background and arrow positions are
     * measured upward from it.
     */
    private float mZeroPointY = 0;

    /**控件的高度*/
    private float mHeight = 0;

    /**间距*/
    private float mLineSpace = 20;

    /**每行高度*/
    private float mLineHeight = 0;

    /**偏移量*/
    private float mLineOffset = 0;

    /**画笔*/
    private TextPaint mPaint;

    /**背景画笔*/
    private Paint mPaintBg;

    /**背景色*/
    private int mPaintBgColor = Color.BLACK;

    /**必须先设定padding*/
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    /**文字*/
    private String mText;

    /**每行的文字*/
    private List<MyText> list;

    /**动画更新速度*/
    private float mSpeed = 20;

    /**文字的y坐标*/
    private float mWordY = 0;

    /**滑动坐标*/
    private float mScrollY = 0;

    /**按下位置*/
    private float mDownY = 0;

    /**手势监听*/
    private GestureDetector mGestureDetector;

    /**展开/收起动画*/
    private ValueAnimator mValueAnimator;

    /**初始动画*/
    private ValueAnimator mValueAnimatorInit;

    /**图标间边距*/
    private int mBitmapMargin = 1;

    /**图标宽度*/
    private int mBitmapWidth;

    /**图标高度*/
    private int mBitmapHeight;

    /**向下图片*/
    private Bitmap mBitmapDown;

    /**向上图片*/
    private Bitmap mBitmapUp;

    /**绘制图片*/
    private Paint mPaintBitmap;

    /**背景*/
    private NinePatch ninePatchBg;

    public CustomAnimTextView(Context context) {
        super(context);
        init();
    }

    public CustomAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public CustomAnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        init();
    }

    public void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;

        //左边距
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();
        // The cast happens before the division, so 25.5 becomes 25 and then 12.
        paddingBottom = (int) mLineSpace / 2;

        // With textSize 40 and mLineSpace 20 a line is 60 px tall, and the -60 offset makes mWordY
        // for n lines equal (n - 1) * 60, so the last shown line's baseline sits at the bottom.
        mLineHeight = this.getTextSize() + mLineSpace;
        mLineOffset = -mLineHeight;
        // The height always fits maxLines lines: with 60 px lines, maxLines 5 and paddingBottom 10
        // it is 310.
        mHeight = mLineHeight * maxLines + paddingBottom;
        this.setMaxHeight((int) mHeight);

        // This is the view's own paint, so the white color applies to the TextView's text drawing
        // as well.
        mPaint = this.getPaint();
        mPaint.setColor(Color.WHITE);
        mText = this.getText().toString();

        mPaintBitmap = new Paint();
        mPaintBitmap.setAntiAlias(true);
        mPaintBitmap.setDither(true);

        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setDither(true);
        mPaintBg.setColor(mPaintBgColor);

        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.addUpdateListener(animatorUpdateListener);

        mValueAnimatorInit = ValueAnimator.ofFloat(0, 1);
        mValueAnimatorInit.addUpdateListener(animatorUpdateListenerInit);

        list = new ArrayList<>();
        onTextMeasure();

        // Starts collapsed: fewer lines than defaultLines show all of them, otherwise exactly
        // defaultLines; empty text gives -mLineHeight.
        if (list.size() < defaultLines) {
            mWordY = list.size() * mLineHeight + mLineOffset;
        } else {
            mWordY = defaultLines * mLineHeight + mLineOffset;
        }

        mGestureDetector = new GestureDetector(getContext(), this);

        mBitmapUp = BitmapFactory.decodeResource(getResources(), R.drawable.drw_4_current_scenery_arrow_up);
        mBitmapDown = BitmapFactory.decodeResource(getResources(), R.drawable.drw_4_current_scenery_arrow_down);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drw_4_current_scenery_wordbg);
        ninePatchBg = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

        //图片宽度，设置为边距宽度，避免再次测量
        mBitmapWidth = paddingRight - mBitmapMargin * 2;
        // The arrow fills the right padding minus a margin on each side: paddingRight 30 gives a
        // 28 x 14 bitmap.
        mBitmapHeight = mBitmapWidth / 2;
    }

    /**
     * Reads the MyTextView attributes, keeping the field defaults for any attribute that is
     * absent; it runs before init because init derives line height and view height from them.
     */
    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        defaultLines = typedArray.getInteger(R.styleable.MyTextView_defaultLines, defaultLines);
        maxLines = typedArray.getInteger(R.styleable.MyTextView_maxLines, maxLines);
        mLineSpace = typedArray.getDimension(R.styleable.MyTextView_lineSpace, mLineSpace);
        // Read as a dimension, so the speed is in pixels moved per animation frame.
        mSpeed = typedArray.getDimension(R.styleable.MyTextView_speed, mSpeed);
        mPaintBgColor = typedArray.getColor(R.styleable.MyTextView_bgColor, mPaintBgColor);
        typedArray.recycle();
    }

    public void setDefaultLines(int defaultLines) {
        this.defaultLines = defaultLines;
    }

    /**
     * Only changes the cap used by the animation and scrolling; the TextView limit is not set and
     * mHeight keeps the value computed in init.
     */
    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    private int cursor;

    /**
     * Gives the index of the line whose baseline is at the bottom: mWordY 60, no scroll, spacing
     * 20 and 60 px lines give (60 + 20) / 60 = 1.
     */
    public void cursor() {
        cursor = (int) ((mWordY + mScrollY + mLineSpace) / (this.getTextSize() + mLineSpace));
    }

    /**
     * The animated fraction is never read; each frame moves mWordY by mSpeed, and the listener
     * cancels the run at its bound, so the 20 s only caps how long the steps go on.
     */
    public void startAnimator() {
        mValueAnimator.setDuration(20000);
        mValueAnimator.start();
    }

    public void stopAnimator() {
        // Flipping here, after each run, makes the next tap go the other way and switches the
        // arrow bitmap.
        isPadding = !isPadding;
        mValueAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mZeroPointY = this.getMeasuredHeight();

        Rect rectBg = new Rect();
        rectBg.left = 0;
        rectBg.right = mScreenWidth;
        rectBg.bottom = (int) mZeroPointY;
        // The background reaches half a line above the first shown line: height 310, mWordY 60, 60
        // px lines and paddingBottom 10 give a top of 310 - (60 + 60 + 30 - 10) = 170.
        rectBg.top = (int) (mZeroPointY - ((mWordY + mScrollY) + mLineHeight + mLineHeight / 2 - paddingBottom));
        ninePatchBg.draw(canvas, rectBg);

        for (int i = 0; i < list.size(); i++) {
            MyText myText = list.get(i);
            String text = myText.getText();
            // Lines with a larger index land below the bottom edge and are clipped; raising mWordY
            // + mScrollY shifts every line up by that amount.
            float y = mZeroPointY - paddingBottom - (mWordY + mScrollY) + myText.getIndex() * (mLineHeight);
            canvas.drawText(text, paddingLeft, y, mPaint);
        }


        // Both branches use the same rectangle; its top terms cancel to the view height minus
        // arrow height minus paddingBottom, so the arrow stays put in the right padding while the
        // text moves.
        if(list.size()>defaultLines){
            if (isPadding) {
                Rect rect = new Rect();
                int l = mScreenWidth - paddingRight + mBitmapMargin;
                int t = (int) (mZeroPointY - mBitmapHeight - (defaultLines * mLineHeight + mLineOffset)
                        + (defaultLines - 1) * (this.getTextSize() + mLineSpace) - paddingBottom);
                int r = l + mBitmapWidth;
                int b = t + mBitmapHeight;
                rect.set(l, t, r, b);
                canvas.drawBitmap(mBitmapDown, null, rect, mPaint);
            } else {
                Rect rect = new Rect();
                int l = mScreenWidth - paddingRight + mBitmapMargin;
                int t = (int) (mZeroPointY - mBitmapHeight - (defaultLines * mLineHeight + mLineOffset) + (defaultLines - 1) * (this.getTextSize() + mLineSpace) - paddingBottom);
                int r = l + mBitmapWidth;
                int b = t + mBitmapHeight;
                rect.set(l, t, r, b);
                canvas.drawBitmap(mBitmapUp, null, rect, mPaint);
            }
        }
        cursor();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always mHeight, whatever the text length; the incoming width value is
        // passed straight on as the width.
        int measureHeight = (int) mHeight;

        setMeasuredDimension(widthMeasureSpec, measureHeight);
    }

    public void setText(String text) {
        super.setText(text);
        mText = text;
        onTextMeasure();
        // New text always restarts in the collapsed state, showing at most defaultLines lines.
        mValueAnimator.cancel();
        isPadding = false;
        mScrollY = 0;
        if (list.size() < defaultLines) {
            mWordY = list.size() * mLineHeight + mLineOffset;
        } else {
            mWordY = defaultLines * mLineHeight + mLineOffset;
        }
        invalidate();
    }

    /**
     * Breaks greedily: each line grows one character at a time until its measured width reaches
     * the available width, then the character that reached it starts the next line.
     */
    public List<MyText> onTextMeasure() {
        list.clear();
        int line = 0;
        int index = 0;
        String nextWord = "";
        while (index < mText.length()) {

            //一个字符在字符串中的索引
            int i = 0;
            boolean full = false;
            // A final single character becomes a line of its own, after any carried character.
            if (index + (i + 1) >= mText.length()) {
                list.add(new MyText(line, nextWord + mText.substring(index)));
                break;
            }
            String str = mText.substring(index, index + (i + 1));
            while (index + i + 1 < mText.length()) {
                i++;
                str = nextWord + mText.substring(index, index + (i + 1));
                // The test is >=, so if "ABCDE" is the first prefix to reach the width, the line
                // is "ABCD" and the next one starts at "E".
                if (mPaint.measureText(str) >= mScreenWidth - paddingLeft - paddingRight) {
                    String fuhao = str.substring(str.length() - 1);
                    if (!isFuhao(fuhao)) {

                        //一行满了
                        str = nextWord + mText.substring(index, index + i);
                        nextWord = "";
                    } else {

                        //换行符号在这行，下行直接第二个
                        str = nextWord + mText.substring(index, index + i - 1);
                        // If "ABCD，" is the first prefix to reach the width, the line is "ABC",
                        // and "D" is carried to open the next line before the comma, so a line
                        // never begins with that mark.
                        nextWord = mText.substring(index + i - 1, index + i);
                    }
                    full = true;
                    break;
                } else {
                    continue;
                }
            }
            // The inner loop reached the end of the text, so str already holds the rest and index
            // moves past the last character.
            if (!full) {
                i++;
            }
            MyText myText = new MyText(line, str);
            list.add(myText);
            // 指针
            index = index + i;
            line++;
        }
        return list;
    }

    public boolean isFuhao(String word) {
        // Matches only when the whole string is exactly one of these ASCII or full-width
        // punctuation marks.
        return word.matches("[,.:;'\"?!，。：；“‘？！]");
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Collapsing: mWordY shrinks until it reaches defaultLines lines, where it is clamped
            // and the run stops.
            if (isPadding) {
                mWordY -= mSpeed;
                if (mWordY < defaultLines * mLineHeight + mLineOffset) {
                    mWordY = defaultLines * mLineHeight + mLineOffset;
                    stopAnimator();
                }
            } else {
                mWordY += mSpeed;
                int line;
                // Expanding stops at maxLines lines, or at the line count when there are fewer.
                if (list.size() > maxLines) {
                    line = maxLines;
                } else {
                    line = list.size();
                }
                if (mWordY > line * mLineHeight + mLineOffset) {
                    mWordY = line * mLineHeight + mLineOffset;
                    stopAnimator();
                }
            }

            invalidate();
        }
    };

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerInit = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Grows mWordY by mSpeed per frame to defaultLines lines and then cancels itself,
            // without touching isPadding.
            mWordY += mSpeed;
            if (mWordY > defaultLines * mLineHeight + mLineOffset) {
                mWordY = defaultLines * mLineHeight + mLineOffset;
                mValueAnimatorInit.cancel();
            }
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the move and up events of the gesture coming to this view, which
        // the detector needs.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Folds the last drag into mWordY so that each new drag is measured from its own down
        // point.
        mWordY += mScrollY;
        mScrollY = 0;
        mDownY = motionEvent.getY();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // The offset is folded in first, so a collapse starts from where a drag left the text.
        mWordY += mScrollY;
        mScrollY = 0;
        if(list.size()>defaultLines){
            startAnimator();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        if (isPadding) {
            // Dragging the finger up 30 px gives mScrollY 30, revealing later lines; with 8 lines,
            // maxLines 5 and 60 px lines, mWordY + mScrollY is kept between 240 and 420.
            mScrollY = mDownY - motionEvent2.getY();
            int line;
            if (list.size() > maxLines) {
                line = maxLines;
            } else {
                line = list.size();
            }

            Log.v("", "line:" + line);
            if (mWordY + mScrollY > list.size() * mLineHeight + mLineOffset) {
                mScrollY = list.size() * mLineHeight + mLineOffset - mWordY;
                Log.v("", "1");
            } else if (mWordY + mScrollY < line * mLineHeight + mLineOffset) {
                Log.v("", "2");
                mScrollY = line * mLineHeight + mLineOffset - mWordY;
            }
            invalidate();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    public class MyText {

        /**哪一行*/
        private int index;

        /**内容*/
        private String text;

        /**
         * index is the line number onDraw multiplies by the line height to place this text.
         */
        public MyText(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

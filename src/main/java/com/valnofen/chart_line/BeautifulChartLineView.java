/*
 * Draws a fixed-size line chart: a grid of cells with one integer value per vertical grid line,
 * joined by a polyline, with a marker bitmap and the value above each point and a time and a text
 * line below the grid. Each constructor reads any XML attributes, then replaces zero fields with
 * defaults, then builds the paints from those fields, so a field changed later never reaches its
 * paint. setData stores the list, works out the minimum, maximum and midpoint, and schedules a
 * redraw. onMeasure derives the view size only from the grid settings, and onDraw maps each value
 * to a y offset from a middle grid line.
 */
package com.valnofen.chart_line;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：折线图
 */
public class BeautifulChartLineView extends View {

    private int mTopTextColor;
    private int mBottomTextColor;
    private int mTableColor;// 表格线的颜色
    private int mLineColor;
    private Paint mTablePaint;// 表格画笔
    private Paint mLinePaint;// 线画笔
    private Paint mCirclePaint;// 画圈
    private Paint mTopTextPaint;
    private Paint mBottomTextPaint;
    private int mMarginLeftRight; // 左右偏移值
    /**
     * Formats each entry's date for the first bottom label as 24-hour hours and minutes.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

    /**
     * Fallbacks passed to getInt in initAttrs; the grid draws column+1 vertical lines, so at most
     * 7 points show with this default.
     */
    private int mTableColumn = 6;
    private int mTableRow = 4;

    private int mTopTextSize;// 上面文字的大小
    private int mBottomTextSize;//下面文字的大小
    private int mTableLineWidth;// 表格线宽
    private int mTableWidth;// 表格宽
    private int mTableHeight;// 表格高度
    private int mLineStroke;// 折线宽度

    private int mHeight, mWidth;

    private int mTopTextMarginTable; //最上面文字和表格的的距离
    private int mBottomMarginTable; // 下面文字和表格的距离

    private List<ChartLineObject> mList;
    /**
     * Set by setData; mid is the integer average, truncated, so values 25 and 18 give 21.
     */
    private int mMaxTemp;
    private int mMinTemp;
    private int mMidTemp;

    private int mCircleRes;
    private Bitmap mCircleBitmap;
    private int mCircleRadius;

    /**
     * Pixels per unit of value, recomputed on every onDraw from the grid height and the current
     * range.
     */
    private float mOneTempNeedPx;


    public BeautifulChartLineView(Context context) {
        super(context);
        initValue();
        initPaint();
    }

    public BeautifulChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initValue();
        initPaint();
    }

    public BeautifulChartLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initValue();
        initPaint();
    }

    /**
     * 设置数据
     */
    public void setData(List<ChartLineObject> list) {
        // A null or empty list clears the chart; the min, max and mid values from the previous
        // list are kept but no longer drawn.
        if (list == null || list.isEmpty()) {
            // The list is dropped but the min, max and mid from the previous data stay in the
            // fields.
            mList = null;
            invalidate();
            return;
        }
        // 一次性添加数据，然后调用重绘函数重绘控件
        this.mList = list;
        // Seeding both bounds from the first element means no element can be above max and below
        // min at once, so the else-if misses no case.
        mMaxTemp = list.get(0).getValue();
        mMinTemp = list.get(0).getValue();
        for (ChartLineObject chartLineObject : list) {
            int temp = chartLineObject.getValue();
            if (temp > mMaxTemp) {
                mMaxTemp = temp;
            } else if (temp < mMinTemp) {
                mMinTemp = temp;
            }
        }
        mMidTemp = (mMaxTemp + mMinTemp) / 2;

        invalidate();
        requestLayout();
    }

    /**
     * Every dimension falls back to 0 and the circle resource to -1 when unset; initValue then
     * swaps zero dimensions for defaults.
     */
    public void initAttrs(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BeautifulChartLineView);

        mTopTextColor = array.getColor(R.styleable.BeautifulChartLineView_bc_topTextColor,
                Color.WHITE);
        mBottomTextColor = array.getColor(R.styleable.BeautifulChartLineView_bc_bottomTextColor,
                Color.WHITE);
        mTableColor = array.getColor(R.styleable.BeautifulChartLineView_bc_tableLineColor,
                Color.WHITE);
        mLineColor = array.getColor(R.styleable.BeautifulChartLineView_bc_lineColor, Color.WHITE);
        mMarginLeftRight = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_marginLeftRight, 0);

        mTopTextSize = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_topTextSize, 0);
        mBottomTextSize = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_bottomTextSize, 0);
        mTableLineWidth = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_tableLineWidth, 0);
        mTableWidth = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_tableWidth, 0);
        mTableHeight = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_tableHeight, 0);
        mTableColumn = array.getInt(R.styleable.BeautifulChartLineView_bc_tableColumn, mTableColumn);
        mTableRow = array.getInt(R.styleable.BeautifulChartLineView_bc_tableRow, mTableRow);

        mLineStroke = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_lineWidth, 0);
        mTopTextMarginTable = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_topTextMarginTable, 0);
        mBottomMarginTable = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_bottomTextMarginTable, 0);

        mCircleRes = array.getResourceId(R.styleable.BeautifulChartLineView_bc_circleSrc, -1);
        mCircleRadius = array.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_circleRadius, 0);
    }

    /**
     * 赋值，默认值赋值
     */
    public void initValue() {
        // Zero is read as "unset", so an explicit color of 0 (fully transparent) also becomes
        // white, and any dimension given as 0 takes the default.
        if (mTopTextColor == 0) {
            mTopTextColor = Color.WHITE;
        }
        if (mBottomTextColor == 0) {
            mBottomTextColor = Color.WHITE;
        }
        if (mTableColor == 0) {
            mTableColor = Color.WHITE;
        }
        if (mLineColor == 0) {
            mLineColor = Color.WHITE;
        }

        if (mMarginLeftRight == 0) {
            mMarginLeftRight = 100;
        }
        if (mTopTextSize == 0) {
            mTopTextSize = 20;
        }
        if (mBottomTextSize == 0) {
            mBottomTextSize = 24;
        }
        if (mTableLineWidth == 0) {
            mTableLineWidth = 1;
        }
        if (mLineStroke == 0) {
            mLineStroke = 2;
        }
        if (mTopTextMarginTable == 0) {
            mTopTextMarginTable = 10;
        }
        if (mBottomMarginTable == 0) {
            mBottomMarginTable = 10;
        }

        if (mCircleRadius == 0) {
            mCircleRadius = 12;
        }

        // onDraw skips the point marker when this is null.
        mCircleBitmap = BitmapFactory.decodeResource(getResources(), mCircleRes);
    }

    /**
     * 测量的时候可以使用
     */
    public void initMeasure() {

    }

    /**
     * Must run after initValue, because each paint copies the color, width and size fields only
     * once here.
     */
    public void initPaint() {

        mTablePaint = new Paint();
        mTablePaint.setColor(mTableColor);
        mTablePaint.setStrokeWidth(mTableLineWidth);
        mTablePaint.setStyle(Paint.Style.STROKE);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineStroke);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);

        mTopTextPaint = new Paint();
        mTopTextPaint.setColor(mTopTextColor);
        mTopTextPaint.setTextSize(mTopTextSize);
        mTopTextPaint.setAntiAlias(true);
        mTopTextPaint.setShadowLayer(2, 0.5f, 0.5f, Color.BLACK);

        mBottomTextPaint = new Paint();
        mBottomTextPaint.setColor(mBottomTextColor);
        mBottomTextPaint.setTextSize(mBottomTextSize);
        mBottomTextPaint.setAntiAlias(true);
        mBottomTextPaint.setShadowLayer(2, 0.5f, 0.5f, Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = mTableWidth * mTableColumn + mTableLineWidth * mTableColumn + (mCircleRadius + mBottomTextSize) * 2;
        // The 3x bottom text size leaves room for the two bottom labels, whose second baseline
        // sits at 2.5x; e.g. 4 rows of 40 px with defaults give 164 + 20 + 10 + 10 + 72 = 276.
        mHeight = (int) (mTableHeight * mTableRow + mTableLineWidth * mTableRow + mTopTextSize + mTopTextMarginTable + mBottomMarginTable + mBottomTextSize * 3.0f);
        setMeasuredDimension(mWidth, mHeight);
        // Empty hook, run after the measured size is set.
        initMeasure();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int tableStartX = mBottomTextSize + mCircleRadius;// 表格起始位置x
        // Space above the grid for value text on points near the top line.
        int tableStartY = mTopTextSize + mTopTextMarginTable; // 表格起始位置y

        int tableX = tableStartX;
        int tableY = tableStartY;

        int tableEndX = tableStartX + mTableColumn * (mTableWidth + mTableLineWidth);
        int tableEndY = tableStartY + mTableRow * (mTableHeight + mTableLineWidth);

        int midLineY = tableStartY + mTableRow / 2 * (mTableHeight + mTableLineWidth);
        // Scales the full value range to 80% of the grid height; e.g. 164 px and range 25-18 give
        // 164/7*0.8 = 18.74 px per unit. Equal max and min divide by zero here, giving an infinite
        // float.
        mOneTempNeedPx = ((float) (mTableRow * (mTableHeight + mTableLineWidth))) / (mMaxTemp - mMinTemp);
        mOneTempNeedPx *= 0.8f;
        // Mid equals max when max and min are equal, so the scale is replaced by 80% of a third of
        // the grid height, e.g. 164/3*0.8 = 43.7 px.
        if (mMaxTemp == mMidTemp) {
            mOneTempNeedPx = ((float) (mTableRow * (mTableHeight + mTableLineWidth))) / 3 * 0.8f;
        } else if (mMaxTemp - mMinTemp < 2) {
            // A range of 1 would otherwise spread the points over 80% of the grid; this cuts it to
            // 32%, e.g. 164*0.8*0.4 = 52.5 px.
            mOneTempNeedPx = mOneTempNeedPx * 0.4f;
        }


        // 画表格
        for (int i = 0; i < mTableRow + 1; i++) {
            canvas.drawLine(tableStartX, tableY, tableEndX, tableY, mTablePaint);
            tableY += mTableHeight + mTableLineWidth;
        }
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < mTableColumn + 1; i++) {
            canvas.drawLine(tableX, tableStartY, tableX, tableEndY, mTablePaint);
            // Item i sits on vertical line i, so items beyond column+1 are ignored and a short
            // list leaves later lines without points.
            if (mList != null && i < mList.size()) {
                ChartLineObject object = mList.get(i);
                // Values above mid move up because screen y grows downward; e.g. midLine 112, mid
                // 21, value 25, scale 18.74 give 112 - 74.96, truncated to 37.
                int pointY = (int) (midLineY + (mMidTemp - object.getValue()) * mOneTempNeedPx);

                Point point = new Point(tableX, pointY);
                points.add(point);
            }
            tableX += mTableWidth + mTableLineWidth;
        }

        Path path = new Path();
        // Joins points in list order; a single point only gets moveTo, so no line segment shows.
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, mLinePaint);

        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (mCircleBitmap != null) {
                Rect rectSrc = new Rect(0, 0, mCircleBitmap.getWidth(), mCircleBitmap.getHeight());
                // The marker is a square mCircleRadius pixels wide centered on the point, e.g.
                // radius 12 spans x-6 to x+6.
                Rect rectDis = new Rect(point.x - mCircleRadius / 2, point.y - mCircleRadius / 2, point.x + mCircleRadius / 2, point.y + mCircleRadius / 2);
                canvas.drawBitmap(mCircleBitmap, rectSrc, rectDis, mCirclePaint);
            }
            if (mList != null && i < mList.size()) {
                ChartLineObject object = mList.get(i);
                String text = object.getValue() + "°";
                // Value text is centered horizontally, with its baseline mTopTextMarginTable above
                // the point.
                canvas.drawText(text, point.x - mTopTextPaint.measureText(text) / 2, point.y - mTopTextMarginTable, mTopTextPaint);

                text = mFormat.format(object.getDate());
                // Bottom labels use fixed baselines below the grid, independent of the point's y:
                // the time at margin+size below tableEndY, the text at margin+2.5x size.
                canvas.drawText(text, point.x - mBottomTextPaint.measureText(text) / 2, tableEndY + mBottomMarginTable + mBottomTextSize, mBottomTextPaint);
                text = object.getText();
                canvas.drawText(text, point.x - mBottomTextPaint.measureText(text) / 2, tableEndY + mBottomMarginTable + mBottomTextSize * 2.5f, mBottomTextPaint);
            }
        }
    }
}

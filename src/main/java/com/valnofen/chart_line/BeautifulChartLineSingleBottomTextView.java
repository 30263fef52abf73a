/*
 * Custom View that draws a grid and a polyline of integer values across it, one point per vertical
 * grid line, with each value printed above its point and the item's text printed below the grid.
 * Styles come from XML in initAttrs, then initValue turns zeros into defaults, then initPaint
 * builds Paints from the final values, so the three must run in that order. setData stores the
 * list with its min, max and middle values, which onDraw uses to turn values into pixels.
 * onMeasure sizes the view from grid settings only.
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

public class BeautifulChartLineSingleBottomTextView extends View {
    
    private int mTopTextColor;
    
    private int mBottomTextColor;
    
    private int mTableColor;
    
    private int mLineColor;
    
    private int mMarginLeftRight;
    
    private int mBottomTextSize;
    
    private int mTopTextSize;
    
    private int mTableLineWidth;
    
    private Paint mTablePaint;
    
    private Paint mCirclePaint;
    
    private Paint mLinePaint;
    
    private Paint mTopTextPaint;
    
    private Paint mBottomTextPaint;
    
    private int mTableWidth;
    
    private int mTableHeight;
    
    /**
     * Number of grid cells across. The grid draws one more vertical line than this, and each line
     * can carry one data point, so 6 columns show up to 7 values.
     */
    private int mTableColumn = 6;
    
    private int mTableRow = 4;
    
    private int mLineStroke;
    
    private int mTopTextMarginTable;
    
    private int mBottomMarginTable;
    
    private Bitmap mCircleBitmap;
    
    private int mCircleRes;
    
    private int mCircleRadius;
    
    private int mHeight;
    
    private int mWidth;
    
    private int mMaxTemp;
    
    private int mMinTemp;
    
    private int mMidTemp;
    
    /**
     * Pixels per value unit, recomputed on every onDraw from the current range.
     */
    private float mOneTempNeedPx;
    
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:ss");
    
    /**
     * Null means no data; onDraw then draws only the grid.
     */
    private List<ChartLineObject> mList;
    
    /**
     * Skips initAttrs, so every style value comes from the initValue defaults, and mTableWidth and
     * mTableHeight stay 0.
     */
    public BeautifulChartLineSingleBottomTextView(Context context) {
        super(context);
        initValue();
        initPaint();
    }
    
    public BeautifulChartLineSingleBottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initValue();
        initPaint();
    }
    
    public BeautifulChartLineSingleBottomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initValue();
        initPaint();
    }
    
    public void setData(List<ChartLineObject> list) {
        // A null or empty list clears the data and redraws an empty grid. The min, max and middle
        // values keep their old numbers.
        if (list == null || list.isEmpty()) {
            mList = null;
            invalidate();
            return;
        }
        this.mList = list;
        mMaxTemp = list.get(0).getValue();
        mMinTemp = list.get(0).getValue();
        // Both extremes start from the first item, so the else-if is enough, since no value can be
        // both above max and below min. For values 3, 8 and 5, max becomes 8 and min 3.
        for (ChartLineObject temp : list) {
            int tempNumber = temp.getValue();
            if (tempNumber > mMaxTemp)
                mMaxTemp = tempNumber;
            else if (tempNumber < mMinTemp)
                mMinTemp = tempNumber;
        }
        // Integer division truncates toward zero: max 8 and min 3 give 5, and max 0 and min -1
        // give 0.
        mMidTemp = (mMaxTemp + mMinTemp) / 2;
        invalidate();
        requestLayout();
    }
    
    public void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BeautifulChartLineView);
        mTopTextColor = a.getColor(R.styleable.BeautifulChartLineView_bc_topTextColor, 0xFFFFFFFF);
        mBottomTextColor = a.getColor(R.styleable.BeautifulChartLineView_bc_bottomTextColor,
                0xFFFFFFFF);
        mTableColor = a.getColor(R.styleable.BeautifulChartLineView_bc_tableLineColor, 0xFFFFFFFF);
        mLineColor = a.getColor(R.styleable.BeautifulChartLineView_bc_lineColor, 0xFFFFFFFF);
        mMarginLeftRight = a.getDimensionPixelSize(
                R.styleable.BeautifulChartLineView_bc_marginLeftRight, 0);
        mTopTextSize = a.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_topTextSize,
                0);
        mBottomTextSize = a.getDimensionPixelSize(
                R.styleable.BeautifulChartLineView_bc_bottomTextSize, 0);
        mTableLineWidth = a.getDimensionPixelSize(
                R.styleable.BeautifulChartLineView_bc_tableLineWidth, 0);
        mTableWidth = a.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_tableWidth, 0);
        mTableHeight = a.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_tableHeight,
                0);
        // When the layout sets no attribute, these two keep the field defaults of 6 and 4.
        mTableColumn = a.getInt(R.styleable.BeautifulChartLineView_bc_tableColumn, mTableColumn);
        mTableRow = a.getInt(R.styleable.BeautifulChartLineView_bc_tableRow, mTableRow);
        mLineStroke = a.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_lineWidth, 0);
        mTopTextMarginTable = a.getDimensionPixelSize(
                R.styleable.BeautifulChartLineView_bc_topTextMarginTable, 0);
        mBottomMarginTable = a.getDimensionPixelSize(
                R.styleable.BeautifulChartLineView_bc_bottomTextMarginTable, 0);
        // -1 means no circle image. decodeResource then returns null, and onDraw draws no circle
        // image.
        mCircleRes = a.getResourceId(R.styleable.BeautifulChartLineView_bc_circleSrc, -1);
        mCircleRadius = a.getDimensionPixelSize(R.styleable.BeautifulChartLineView_bc_circleRadius,
                0);
    }
    
    /**
     * Treats 0 as unset. A color attribute of 0, which is fully transparent, becomes opaque white,
     * and zero sizes become these pixel defaults.
     */
    public void initValue() {
        if (mTopTextColor == 0) mTopTextColor = 0xFFFFFFFF;
        if (mBottomTextColor == 0) mBottomTextColor = 0xFFFFFFFF;
        if (mTableColor == 0) mTableColor = 0xFFFFFFFF;
        if (mLineColor == 0) mLineColor = 0xFFFFFFFF;
        if (mMarginLeftRight == 0) mMarginLeftRight = 100;
        if (mTopTextSize == 0) mTopTextSize = 20;
        if (mBottomTextSize == 0) mBottomTextSize = 24;
        if (mTableLineWidth == 0) mTableLineWidth = 1;
        if (mLineStroke == 0) mLineStroke = 2;
        if (mTopTextMarginTable == 0) mTopTextMarginTable = 10;
        if (mBottomMarginTable == 0) mBottomMarginTable = 10;
        if (mCircleRadius == 0) mCircleRadius = 12;
        // Must run after initAttrs, because it reads mCircleRes set there.
        mCircleBitmap = BitmapFactory.decodeResource(getResources(), mCircleRes);
    }
    
    public void initMeasure() {
    }
    
    /**
     * Each Paint copies the field values at this moment, so this must follow initValue. Later
     * changes to those fields do not reach the paints.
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
        
        // Ignores the measure specs and replaces the size super.onMeasure set. Width is the grid
        // plus a margin of circle radius and bottom text size on each side. With 6 columns of
        // width 50, line width 1, radius 12 and text size 24, the width is 6*51 + 36*2 = 378.
        mWidth = mTableColumn * (mTableWidth + mTableLineWidth) + (mCircleRadius + mBottomTextSize)
                * 2;
        // With 4 rows of height 40 and line width 1 the grid is 164; adding top text 20, two
        // margins of 10 and 24*2.5 = 60 for the bottom text gives a height of 264.
        mHeight = (int) (mTableRow * (mTableHeight + mTableLineWidth) + mTopTextSize
                + mTopTextMarginTable + mBottomMarginTable + mBottomTextSize * 2.5f);
        setMeasuredDimension(mWidth, mHeight);
        initMeasure();
    }
    
    /**
     * Only redraws and does not request a new layout, so the measured width keeps the old column
     * count until another measure pass.
     */
    public void setTableColumn(int num) {
        this.mTableColumn = num;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw table line hor
        int tableStartX = mCircleRadius + mBottomTextSize;
        int tableStartY = mTopTextSize + mTopTextMarginTable;
        int tableX = tableStartX;
        int tableY = tableStartY;
        int tableEndX = tableStartX + mTableColumn * (mTableWidth + mTableLineWidth);
        int tableEndY = tableStartY + mTableRow * (mTableHeight + mTableLineWidth);
        int midY = tableStartY + mTableRow / 2 * (mTableHeight + mTableLineWidth);
        // 80% of the grid height divided by the value range. A 164 px grid and a range of 10 give
        // 16.4 * 0.8 = 13.12 px per unit. A zero range makes this float division give Infinity
        // instead of throwing.
        mOneTempNeedPx = (float) mTableRow * (mTableHeight + mTableLineWidth) / (mMaxTemp - mMinTemp);
        mOneTempNeedPx *= 0.8f;
        // Max equals mid when all values are equal, which includes having no data with both at 0.
        // A fixed scale of grid height / 3 * 0.8 then replaces Infinity. With negative values a
        // range of 1 can also land here, as max 0 and min -1 give mid 0.
        if (mMaxTemp == mMidTemp){
        	mOneTempNeedPx = (float) mTableRow * (mTableHeight + mTableLineWidth) / 3 * 0.8f;
        } 
        else if (mMaxTemp - mMinTemp < 2) {
            mOneTempNeedPx *= 0.4f;
        }
        // Draws mTableRow + 1 lines, so both the top and bottom edges are included.
        for (int i = 0; i < mTableRow+1; i++) {
            canvas.drawLine(tableStartX, tableY, tableEndX, tableY, mTablePaint);
            tableY += (mTableHeight + mTableLineWidth);
        }
        
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < mTableColumn+1; i++) {
            canvas.drawLine(tableX, tableStartY, tableX, tableEndY, mTablePaint);
            // Each vertical line gets a point while items remain, and items past index
            // mTableColumn are never drawn.
            if (mList != null && i<mList.size()) {
                ChartLineObject temp = mList.get(i);
                // Screen y grows downward, so values above mMidTemp are drawn higher. With mid 5,
                // value 8 and 13.12 px per unit, the point sits about 39 px above midY.
                int y = (int) (midY + (mMidTemp - temp.getValue()) * mOneTempNeedPx);
                Point point = new Point(tableX, y);
                points.add(point);
            }
            tableX += (mTableWidth + mTableLineWidth);
        }
        
        Path path = new Path();
        // The first point starts the path and each later one extends it. A single point gives only
        // a move and no visible line.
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
            // The whole bitmap is scaled into a square reaching mCircleRadius/2 on each side of
            // the point, using integer division, so radius 12 gives a 12 px square. Without a
            // bitmap only the line and text are drawn.
            if (mCircleBitmap != null) {
                Rect rect1 = new Rect(0, 0, mCircleBitmap.getWidth(), mCircleBitmap.getHeight());
                Rect rect2 = new Rect(point.x - mCircleRadius / 2, point.y - mCircleRadius / 2, point.x
                        + mCircleRadius / 2, point.y + mCircleRadius / 2);
                canvas.drawBitmap(mCircleBitmap, rect1, rect2, mCirclePaint);
            }
            
            if (mList != null && i<mList.size()) {
                ChartLineObject temp = mList.get(i);
                String pointTop = temp.getValue() + "";
                float posX = point.x - mTopTextPaint.measureText(pointTop) / 2;
                // The value is centred on the point, with its baseline mTopTextMarginTable above
                // it.
                canvas.drawText(pointTop, posX, point.y - mTopTextMarginTable, mTopTextPaint);
                
                String pointButtom = temp.getText();
                float posX1 = point.x - mBottomTextPaint.measureText(pointButtom) / 2;
                // The item text is centred under its point, with its baseline below the grid's
                // bottom edge by the margin plus one bottom text size.
                canvas.drawText(pointButtom, posX1, mBottomMarginTable + tableEndY + mBottomTextSize,
                        mBottomTextPaint);
            }
        }
        
    }
    
}

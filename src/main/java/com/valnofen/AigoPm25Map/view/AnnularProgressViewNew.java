/*
 * Draws a ring-shaped progress indicator: a background ring, a foreground arc that sweeps 3.6
 * degrees per progress unit, round caps at both arc ends, a shadowed filled centre circle and four
 * centred text lines stacked vertically. The attribute constructors read radii, start angle,
 * colours and text sizes from XML. Every onMeasure pass then derives the outer radius from the
 * measured size, fills in unset inner radii and text sizes, and rebuilds all paints, so colour and
 * size setters show only after the next measure. Content arrives either at once through setData or
 * animated through startGrowUp, whose animators rewrite the progress and text fields that onDraw
 * reads.
 */
package com.valnofen.AigoPm25Map.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valnofen.AigoPm25Map.R;

/**
 * 圆环进度view
 */
public class AnnularProgressViewNew extends View {

    private float mViewWidth;
    private float mViewHeight;

    private float annularOutRadius;         //圆环外围半径
    private float annularInRadius;          //圆环内围半径
    private float circleRadius;             //中间圆半径
    /**
     * Once set, later measure passes recompute the inner radius from the new outer radius instead
     * of keeping a stale derived value.
     */
    private boolean annularInRadiusDefault; //内围半径取自默认值
    private boolean circleRadiusDefault;    //中间圆半径取自默认值

    private float progress = 80;            //进度，大小在0-100之间
    private int startAngle;                 //起始角度

    private int circleColor;                //中间圆的颜色
    private int annularColor;               //圆环颜色
    private int annularBackgroundColor;     //圆环背景颜色
    private int lagerTextColor;             //最大文本颜色
    private int littleTextColor;            //小的文本的颜色
    private int circleShadowColor;          //圆阴影的颜色

    private float lagerTextSize;            //最大文本的大小
    private float littleTextSize;           //小文本的大小

    private String lagerTextContent = "";   //第一次中间文本的内容
    private String littleTextContent = "";  //第一次小文本的内容
    private String lagerText2Content = "";  //第二次中间的内容
    private String littleText2Content = ""; //第二次小文本的内容

    private Paint annularPaint;             //圆环前景画笔
    private Paint annularLittleCirclePaint; //圆环弧两端小圆画笔
    private Paint annularBgPaint;           //圆环背景画笔
    private Paint circlePaint;              //中间圆的画笔
    private Paint lagerTextPaint;           //大文本画笔
    private Paint littleTextPaint;          //小文本画笔

    private ValueAnimator valueAnimatorAnnular;
    private ValueAnimator valueAnimatorLittleText;


    /**
     * This constructor reads no XML attributes, so radii, start angle, colours and text sizes stay
     * 0 until initValues fills in the radii and text sizes.
     */
    public AnnularProgressViewNew(Context context) {
        super(context);
    }

    public AnnularProgressViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public AnnularProgressViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    /**
     * 初始化XML属性
     *
     * @param context
     * @param attrs
     */
    private void initAttr(Context context, AttributeSet attrs) {

        //按 AnnularProgressView 样式属性的下标读取
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnnularProgressView);
        // Dimensions come back in pixels; 0 means unset, and initValues later replaces it with a
        // value derived from the outer radius.
        annularInRadius = ta.getDimension(R.styleable.AnnularProgressView_annularInRadius, 0);
        circleRadius = ta.getDimension(R.styleable.AnnularProgressView_circleRadius, 0);
        // Degrees in Canvas convention, clockwise from the 3 o'clock position.
        startAngle = ta.getInt(R.styleable.AnnularProgressView_startAngle, 0);

        // A missing colour attribute gives 0, which as ARGB is fully transparent.
        circleColor = ta.getColor(R.styleable.AnnularProgressView_circleColor, 0);
        annularColor = ta.getColor(R.styleable.AnnularProgressView_annularColor, 0);
        annularBackgroundColor = ta.getColor(R.styleable.AnnularProgressView_annularBackgroundColor, 0);
        circleShadowColor = ta.getColor(R.styleable.AnnularProgressView_circleShadowColor, 0);

        lagerTextColor = ta.getColor(R.styleable.AnnularProgressView_lagerTextColor, 0);
        littleTextColor = ta.getColor(R.styleable.AnnularProgressView_littleTextColor, 0);

        lagerTextSize = ta.getDimension(R.styleable.AnnularProgressView_lagerTextSize, 0);
        littleTextSize = ta.getDimension(R.styleable.AnnularProgressView_littleTextSize, 0);

        // All reads must happen before recycle, because the TypedArray goes back to a shared pool.
        ta.recycle();
    }

    /**
     * 初始化视图宽度，高度，半径等
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    public void initValues(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is used; the measure mode is not consulted.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The outer radius is half the smaller side, e.g. a 300x400 view gives 150.
        annularOutRadius = mViewWidth < mViewHeight ? mViewWidth / 2 : mViewHeight / 2; //注意取值
        // A value of 0 or less, or an earlier derived value, becomes 20 px inside the outer
        // radius, e.g. 150 - 20 = 130; an explicit positive value is kept.
        if (annularInRadius <= 0 || annularInRadiusDefault) {
            annularInRadius = annularOutRadius - 20;
            annularInRadiusDefault = true;
        }
        // Only exactly 0 triggers derivation, so a negative radius is kept; with the example above
        // 130 - 20 = 110.
        if (circleRadius == 0 || circleRadiusDefault) {
            circleRadius = annularInRadius - 20;
            circleRadiusDefault = true;
        }
        // Unset or non-positive text sizes fall back to 50 and 30 pixels.
        if (lagerTextSize <= 0) {
            lagerTextSize = 50;
        }

        if (littleTextSize <= 0) {
            littleTextSize = 30;
        }

    }

    /**
     * 初始化画笔
     */
    public void initPaint() {
        annularPaint = new Paint();
        annularPaint.setColor(annularColor);
        annularPaint.setStyle(Paint.Style.STROKE);
        // With the example radii the ring stroke is 150 - 130 = 20 px.
        annularPaint.setStrokeWidth(annularOutRadius - annularInRadius);//画笔宽度为圆环宽度
        annularPaint.setAntiAlias(true); //抗锯齿

        annularLittleCirclePaint = new Paint();
        annularLittleCirclePaint.setColor(annularColor);
        annularLittleCirclePaint.setStyle(Paint.Style.FILL);
        annularLittleCirclePaint.setAntiAlias(true); //抗锯齿

        annularBgPaint = new Paint();
        annularBgPaint.setColor(annularBackgroundColor);
        annularBgPaint.setStyle(Paint.Style.STROKE);
        // The background stroke is 2 px thinner, e.g. 18; onDraw uses this width to inset the arc
        // rectangle.
        annularBgPaint.setStrokeWidth(annularOutRadius - annularInRadius - 2);//画笔宽度为圆环宽度
        annularBgPaint.setAntiAlias(true); //抗锯齿

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        circlePaint.setColor(circleColor);
        // Renders the view in software so the blurred shadow set on the circle paint is drawn;
        // this applies to the whole view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        circlePaint.setStyle(Paint.Style.FILL);
        // Blur radius 10 with no offset, so the shadow forms an even halo around the circle.
        circlePaint.setShadowLayer(10, 0, 0, circleShadowColor);

        lagerTextPaint = new Paint();
        lagerTextPaint.setColor(lagerTextColor);
        lagerTextPaint.setTextSize(lagerTextSize);
        lagerTextPaint.setAntiAlias(true); //抗锯齿

        littleTextPaint = new Paint();
        littleTextPaint.setColor(littleTextColor);
        littleTextPaint.setTextSize(littleTextSize);
        littleTextPaint.setAntiAlias(true); //抗锯齿
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super stores the measured dimension; values and paints are then rebuilt on every measure
        // pass, which is where setter changes take effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initValues(widthMeasureSpec, heightMeasureSpec);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //中心点坐标
        float radiusX = mViewWidth / 2;
        float radiusY = mViewHeight / 2;

        // The inset is half the background stroke plus 2, e.g. 18 / 2 + 2 = 11, so the stroke
        // centred on the rectangle edge stays inside the view; radius 150 - 11 = 139 is the
        // distance from the centre to the stroke midline, used for the end cap.
        float w = annularBgPaint.getStrokeWidth() / 2 + 2;
        float radius = annularOutRadius - w;
        RectF rectF = new RectF(w, w, mViewWidth - w, mViewHeight - w);//圆弧的外接矩形
        // Progress 80 sweeps 288 degrees; 100 sweeps the full circle.
        canvas.drawArc(rectF, startAngle, 3.6f * progress, false, annularPaint);//绘制圆弧

        //画结束和开始处的圆
        float l = (annularOutRadius - annularInRadius) / 2;
        // The start cap sits at the top centre of the arc rectangle, the 270 degree point,
        // whatever startAngle is.
        float x = (rectF.right + rectF.left) / 2;
        float y = rectF.top;
        canvas.drawCircle(x, y, l, annularLittleCirclePaint);
        //结束角度为角度起始角度加改变的角度
        float a1 = (float) (((3.6f * progress) + startAngle) * Math.PI / 180);
        float x1 = (float) (Math.cos(a1) * radius) + radiusX;
        float y1 = (float) (Math.sin(a1) * radius) + radiusY;
        canvas.drawCircle(x1, y1, l, annularLittleCirclePaint);

        // Drawn before the text, so all four lines paint over the circle.
        canvas.drawCircle(radiusX, radiusY, circleRadius, circlePaint);

        // Each string is measured so its line is centred at centreX minus half its width; the
        // large paint's font metrics set every vertical gap, including those of the small lines.
        float df1 = lagerTextPaint.measureText(lagerTextContent);
        Paint.FontMetrics fm1 = lagerTextPaint.getFontMetrics();

        // Sums three large and two small text sizes, subtracts four fm1.bottom descents and adds
        // fm1.top, which is negative; half of this total above the centre gives the first baseline
        // t.
        float all = littleTextSize * 2 + lagerTextSize * 3 + (-fm1.bottom * 4) + fm1.top;

        float t = radiusY - all / 2;

        float tx = radiusX - df1 / 2;
        float ty = t;
        canvas.drawText(lagerTextContent, tx, ty, lagerTextPaint);

        float df2 = littleTextPaint.measureText(littleTextContent);
        float tx2 = radiusX - df2 / 2;
        // Each following baseline adds line heights and subtracts fm1.bottom once per step; the
        // first small line sits lagerTextSize minus bottom below t.
        float ty2 = t + lagerTextSize - fm1.bottom;
        canvas.drawText(littleTextContent, tx2, ty2, littleTextPaint);

        float df3 = lagerTextPaint.measureText(lagerText2Content);
        float tx3 = radiusX - df3 / 2;
        // The second large line adds another large and one small size, minus two bottoms.
        float ty3 = t + lagerTextSize * 2 + littleTextSize - fm1.bottom * 2;
        canvas.drawText(lagerText2Content, tx3, ty3, lagerTextPaint);

        float df4 = littleTextPaint.measureText(littleText2Content);
        float tx4 = radiusX - df4 / 2;
        // The last small line sits one more lagerTextSize, minus one more bottom, below the second
        // large line.
        float ty4 = t + lagerTextSize * 3 + littleTextSize - fm1.bottom * 3;
        canvas.drawText(littleText2Content, tx4, ty4, littleTextPaint);
    }

    /**
     * 开启圆环变化的属性动画
     *
     * @param valueAnnular           圆环需要变更的百分比
     * @param valueText              中间文本需要变更的百分比数值
     * @param animDuration           变更时间
     * @param lagerTextReplace       第一次文本状态改变
     * @param lagerText2Replace      第二次文本状态改变
     * @param littleText1Replace     第一次小文本
     * @param litlleText2Replace     第二次小文本
     */
    public void startGrowUp(int valueAnnular, int valueText, int animDuration, final String lagerTextReplace, final String lagerText2Replace, String littleText1Replace, String litlleText2Replace) {

        // Cancels earlier animators first so their listeners stop overwriting progress and texts.
        stopAnimation();

        // Both animators count up from 0 with the same duration and start together: one drives the
        // ring to valueAnnular, the other the second large text to valueText.
        valueAnimatorAnnular = ValueAnimator.ofFloat(0, valueAnnular);
        valueAnimatorLittleText = ValueAnimator.ofFloat(0, valueText);

        valueAnimatorAnnular.setDuration(animDuration);
        valueAnimatorLittleText.setDuration(animDuration);

        // The two small texts are set immediately and are not animated.
        littleTextContent = littleText1Replace;
        littleText2Content = litlleText2Replace;

        valueAnimatorAnnular.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueUpdate = (float) animation.getAnimatedValue();
                // Stores the ring value and rewrites the first large text, truncating toward zero
                // (79.6 becomes "79") in place of each LAGER_TEXT token; this listener requests no
                // redraw.
                progress = valueUpdate;
                int valueLager = (int) progress;
                lagerTextContent = lagerTextReplace.replace("LAGER_TEXT", valueLager + "");
            }
        });

        // Only this listener calls invalidate, so redraws for both animators come from its frames;
        // it fills the LITTLE_TEXT token of the second template.
        valueAnimatorLittleText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueUpdate = (float) animation.getAnimatedValue();
                int valueLager = (int) valueUpdate;
                lagerText2Content = lagerText2Replace.replace("LITTLE_TEXT", valueLager + "");
                invalidate();
            }
        });

        valueAnimatorAnnular.start();
        valueAnimatorLittleText.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // Only running animators are cancelled; progress and texts keep their last animated
        // values.
        if (valueAnimatorAnnular != null && valueAnimatorAnnular.isRunning()) {
            valueAnimatorAnnular.cancel();
        }

        if (valueAnimatorLittleText != null && valueAnimatorLittleText.isRunning()) {
            valueAnimatorLittleText.cancel();
        }
    }

    /**
     * Stops any animation first so no animator overwrites these values; e.g. setData(60, 45,
     * "LAGER_TEXT%", "LITTLE_TEXT", ...) shows a 216 degree arc with "60%" and "45".
     */
    public void setData(int annular, int mid, String lagerText, String lagerText2, String lagerText1LittleText, String lagerText2LittleText) {
        stopAnimation();
        littleTextContent = lagerText1LittleText;
        littleText2Content = lagerText2LittleText;
        progress = annular;
        lagerTextContent = lagerText.replace("LAGER_TEXT", annular + "");
        lagerText2Content = lagerText2.replace("LITTLE_TEXT", mid + "");
        invalidate();
    }


    public float getViewWidth() {
        return mViewWidth;
    }

    /**
     * Overwritten by initValues on the next measure, as are the height and outer radius setters.
     */
    public void setViewWidth(float mViewWidth) {
        this.mViewWidth = mViewWidth;
    }

    public float getViewHeight() {
        return mViewHeight;
    }

    public void setViewHeight(float mViewHeight) {
        this.mViewHeight = mViewHeight;
    }

    public float getAnnularOutRadius() {
        return annularOutRadius;
    }

    public void setAnnularOutRadius(float annularOutRadius) {
        this.annularOutRadius = annularOutRadius;
    }

    public float getAnnularInRadius() {
        return annularInRadius;
    }

    /**
     * Clears the derived flag, so the next measure keeps this radius if it is above 0 and derives
     * a new one otherwise.
     */
    public void setAnnularInRadius(float annularInRadius) {
        this.annularInRadius = annularInRadius;
        this.annularInRadiusDefault = false;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * Clears the derived flag; only exactly 0 makes the next measure derive the radius again.
     */
    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
        this.circleRadiusDefault = false;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Requests no redraw; the new value shows on the next draw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStartAngle() {
        return startAngle;
    }

    /**
     * Moves the arc start and end cap on the next draw; the start cap stays at the top.
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Colour setters only store the value; paints pick it up when initPaint runs during the next
     * measure.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getAnnularColor() {
        return annularColor;
    }

    public void setAnnularColor(int annularColor) {
        this.annularColor = annularColor;
    }

    public int getAnnularBackgroundColor() {
        return annularBackgroundColor;
    }

    public void setAnnularBackgroundColor(int annularBackgroundColor) {
        this.annularBackgroundColor = annularBackgroundColor;
    }

    public float getLagerTextSize() {
        return lagerTextSize;
    }

    /**
     * A size of 0 or less becomes 50 at the next measure; the little text falls back to 30 the
     * same way.
     */
    public void setLagerTextSize(float lagerTextSize) {
        this.lagerTextSize = lagerTextSize;
    }

    public float getLittleTextSize() {
        return littleTextSize;
    }

    public void setLittleTextSize(float littleTextSize) {
        this.littleTextSize = littleTextSize;
    }

    public int getLagerTextColor() {
        return lagerTextColor;
    }

    public void setLagerTextColor(int lagerTextColor) {
        this.lagerTextColor = lagerTextColor;
    }

    public int getLittleTextColor() {
        return littleTextColor;
    }

    public void setLittleTextColor(int littleTextColor) {
        this.littleTextColor = littleTextColor;
    }
}

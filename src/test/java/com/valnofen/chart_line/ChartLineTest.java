/*
 * Renders the chart library's line view and checks its resources. The first test checks that the
 * library's R ids resolve to the expected resource names and that its styleable array matches the
 * app's R entry by entry. The second test builds the view from an attribute set with fixed pixel
 * sizes, gives it three points, and draws it into a bitmap. Single pixels are then checked against
 * positions worked out by hand.
 */
package com.valnofen.chart_line;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartLineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void committedIdsNameTheSameResources() {
        Resources res = context.getResources();
        assertEquals("bc_circle_org", res.getResourceEntryName(R.drawable.bc_circle_org));
        assertEquals("bc_topTextColor", res.getResourceEntryName(R.attr.bc_topTextColor));
        assertEquals("bc_circleSrc", res.getResourceEntryName(R.attr.bc_circleSrc));
        assertEquals("bc_lines", res.getResourceEntryName(R.attr.bc_lines));
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        // The library's and the app's generated arrays must have the same length and the same ids
        // in the same order; otherwise views would read the wrong attributes.
        assertEquals(R.styleable.BeautifulChartLineView.length,
                com.valnofen.AigoPm25Map.R.styleable.BeautifulChartLineView.length);
        for (int i = 0; i < R.styleable.BeautifulChartLineView.length; i++) {
            assertEquals(R.styleable.BeautifulChartLineView[i],
                    com.valnofen.AigoPm25Map.R.styleable.BeautifulChartLineView[i]);
        }
    }

    private static ChartLineObject point(int value, String text) {
        ChartLineObject o = new ChartLineObject();
        o.setValue(value);
        o.setText(text);
        // Every point gets the same date; only value and text differ between the points.
        o.setDate(0);
        return o;
    }

    private Bitmap draw(View view) {
        // UNSPECIFIED lets the view choose its own size from its attributes. If that size is zero,
        // createBitmap below throws IllegalArgumentException.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        // Black background, so any pixel the view leaves untouched reads as Color.BLACK.
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void chartGivenTheAttributesDrawsItsPoints() {
        // Rows 4 by 20px plus a 1px line give 4*21 = 84px of table height; the circle radius of
        // 12px sets the 12 in the first x.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bc_tableWidth, "40px")
                .addAttribute(R.attr.bc_tableHeight, "20px")
                .addAttribute(R.attr.bc_tableRow, "4")
                .addAttribute(R.attr.bc_tableColumn, "2")
                .addAttribute(R.attr.bc_tableLineWidth, "1px")
                .addAttribute(R.attr.bc_topTextSize, "10px")
                .addAttribute(R.attr.bc_bottomTextSize, "10px")
                .addAttribute(R.attr.bc_circleRadius, "12px")
                .addAttribute(R.attr.bc_circleSrc, "@drawable/bc_circle_org")
                .build();
        BeautifulChartLineView view = new BeautifulChartLineView(context, attrs);
        List<ChartLineObject> list = new ArrayList<ChartLineObject>();
        list.add(point(10, "晴"));
        list.add(point(20, "阴"));
        list.add(point(30, "雨"));
        view.setData(list);
        Bitmap bitmap = draw(view);
        // 表格从 x=10+12 开始，每列 41px；中线 y=20+2*21=62，每度 84/20*0.8 像素
        int orange = Color.rgb(255, 140, 0);
        // Value 10 lies 10 below the middle value 20, at 84/20*0.8 = 3.36px per unit, so y = 62 +
        // 33.6 ≈ 95, at x = 22.
        assertEquals(orange, bitmap.getPixel(22, 95));
        // The second point, value 20, sits on the middle line at x = 22 + 41 = 63.
        assertEquals(orange, bitmap.getPixel(63, 62));
        // Value 30 gives y = 62 - 33.6 ≈ 28, at x = 63 + 41 = 104.
        assertEquals(orange, bitmap.getPixel(104, 28));
        // A spot away from every circle must still show the erased background.
        assertEquals(Color.BLACK, bitmap.getPixel(40, 50));
    }
}

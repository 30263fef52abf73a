package com.valnofen.chart_line;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    /**
     * Attribute declarations.
     */
    public static final class attr {
        public static final int bc_bottomTextColor=0x7f0100b6;
        /**
         * 最下面文字到表格的距离
         */
        public static final int bc_bottomTextMarginTable=0x7f0100c3;
        /**
         * 底部文字大小
         */
        public static final int bc_bottomTextSize=0x7f0100bb;
        public static final int bc_circleRadius=0x7f0100c5;
        /**
         * 点的圆圈src
         */
        public static final int bc_circleSrc=0x7f0100c4;
        /**
         * 线颜色
         */
        public static final int bc_lineColor=0x7f0100b8;
        /**
         * 线宽度
         */
        public static final int bc_lineWidth=0x7f0100c1;
        /**
         * 边距
         */
        public static final int bc_marginLeftRight=0x7f0100b9;
        /**
         * 表格的列数
         */
        public static final int bc_tableColumn=0x7f0100c0;
        /**
         * 表格高度
         */
        public static final int bc_tableHeight=0x7f0100be;
        /**
         * 表格线的颜色
         */
        public static final int bc_tableLineColor=0x7f0100b7;
        /**
         * 表格线 宽度
         */
        public static final int bc_tableLineWidth=0x7f0100bc;
        /**
         * 表格行数
         */
        public static final int bc_tableRow=0x7f0100bf;
        /**
         * 表格宽度
         */
        public static final int bc_tableWidth=0x7f0100bd;
        /**
         * 顶部文字的颜色
         */
        public static final int bc_topTextColor=0x7f0100b5;
        /**
         * 顶部文字到表格的距离
         */
        public static final int bc_topTextMarginTable=0x7f0100c2;
        /**
         * 顶部文字大小
         */
        public static final int bc_topTextSize=0x7f0100ba;
        public static final int bc_lines=0x7f0100c6;
    }
    /**
     * Attributes that can be used with a BeautifulChartLineView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_bottomTextColor com.valnofen.chart_line:bc_bottomTextColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_bottomTextMarginTable com.valnofen.chart_line:bc_bottomTextMarginTable}</code></td><td>最下面文字到表格的距离</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_bottomTextSize com.valnofen.chart_line:bc_bottomTextSize}</code></td><td>底部文字大小</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_circleRadius com.valnofen.chart_line:bc_circleRadius}</code></td><td></td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_circleSrc com.valnofen.chart_line:bc_circleSrc}</code></td><td>点的圆圈src</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_lineColor com.valnofen.chart_line:bc_lineColor}</code></td><td>线颜色</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_lineWidth com.valnofen.chart_line:bc_lineWidth}</code></td><td>线宽度</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_marginLeftRight com.valnofen.chart_line:bc_marginLeftRight}</code></td><td>边距</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_tableColumn com.valnofen.chart_line:bc_tableColumn}</code></td><td>表格的列数</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_tableHeight com.valnofen.chart_line:bc_tableHeight}</code></td><td>表格高度</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_tableLineColor com.valnofen.chart_line:bc_tableLineColor}</code></td><td>表格线的颜色</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_tableLineWidth com.valnofen.chart_line:bc_tableLineWidth}</code></td><td>表格线 宽度</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_tableRow com.valnofen.chart_line:bc_tableRow}</code></td><td>表格行数</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_tableWidth com.valnofen.chart_line:bc_tableWidth}</code></td><td>表格宽度</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_topTextColor com.valnofen.chart_line:bc_topTextColor}</code></td><td>顶部文字的颜色</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_topTextMarginTable com.valnofen.chart_line:bc_topTextMarginTable}</code></td><td>顶部文字到表格的距离</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_topTextSize com.valnofen.chart_line:bc_topTextSize}</code></td><td>顶部文字大小</td></tr>
     * <tr><td><code>{@link #BeautifulChartLineView_bc_lines com.valnofen.chart_line:bc_lines}</code></td><td></td></tr>
     * </table>
     * @see #BeautifulChartLineView_bc_bottomTextColor
     * @see #BeautifulChartLineView_bc_bottomTextMarginTable
     * @see #BeautifulChartLineView_bc_bottomTextSize
     * @see #BeautifulChartLineView_bc_circleRadius
     * @see #BeautifulChartLineView_bc_circleSrc
     * @see #BeautifulChartLineView_bc_lineColor
     * @see #BeautifulChartLineView_bc_lineWidth
     * @see #BeautifulChartLineView_bc_marginLeftRight
     * @see #BeautifulChartLineView_bc_tableColumn
     * @see #BeautifulChartLineView_bc_tableHeight
     * @see #BeautifulChartLineView_bc_tableLineColor
     * @see #BeautifulChartLineView_bc_tableLineWidth
     * @see #BeautifulChartLineView_bc_tableRow
     * @see #BeautifulChartLineView_bc_tableWidth
     * @see #BeautifulChartLineView_bc_topTextColor
     * @see #BeautifulChartLineView_bc_topTextMarginTable
     * @see #BeautifulChartLineView_bc_topTextSize
     * @see #BeautifulChartLineView_bc_lines
     */
    public static final class styleable {
        /**
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_bottomTextColor
         */
        public static final int BeautifulChartLineView_bc_bottomTextColor = 1;
        /**
         * 最下面文字到表格的距离
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_bottomTextMarginTable
         */
        public static final int BeautifulChartLineView_bc_bottomTextMarginTable = 14;
        /**
         * 底部文字大小
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_bottomTextSize
         */
        public static final int BeautifulChartLineView_bc_bottomTextSize = 6;
        /**
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_circleRadius
         */
        public static final int BeautifulChartLineView_bc_circleRadius = 16;
        /**
         * 点的圆圈src
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_circleSrc
         */
        public static final int BeautifulChartLineView_bc_circleSrc = 15;
        /**
         * 线颜色
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_lineColor
         */
        public static final int BeautifulChartLineView_bc_lineColor = 3;
        /**
         * 线宽度
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_lineWidth
         */
        public static final int BeautifulChartLineView_bc_lineWidth = 12;
        /**
         * 边距
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_marginLeftRight
         */
        public static final int BeautifulChartLineView_bc_marginLeftRight = 4;
        /**
         * 表格的列数
         * <p>May be an integer value, such as "<code>100</code>".
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_tableColumn
         */
        public static final int BeautifulChartLineView_bc_tableColumn = 11;
        /**
         * 表格高度
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_tableHeight
         */
        public static final int BeautifulChartLineView_bc_tableHeight = 9;
        /**
         * 表格线的颜色
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_tableLineColor
         */
        public static final int BeautifulChartLineView_bc_tableLineColor = 2;
        /**
         * 表格线 宽度
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_tableLineWidth
         */
        public static final int BeautifulChartLineView_bc_tableLineWidth = 7;
        /**
         * 表格行数
         * <p>May be an integer value, such as "<code>100</code>".
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_tableRow
         */
        public static final int BeautifulChartLineView_bc_tableRow = 10;
        /**
         * 表格宽度
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_tableWidth
         */
        public static final int BeautifulChartLineView_bc_tableWidth = 8;
        /**
         * 顶部文字的颜色
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_topTextColor
         */
        public static final int BeautifulChartLineView_bc_topTextColor = 0;
        /**
         * 顶部文字到表格的距离
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_topTextMarginTable
         */
        public static final int BeautifulChartLineView_bc_topTextMarginTable = 13;
        /**
         * 顶部文字大小
         * <p>May be a dimension value, which is a float followed by a unit suffix.
         * Common units are:<br>
         * <ul>
         * <li>px (pixels)</li>
         * <li>dp (device independent pixels)</li>
         * <li>sp (scaled device independent pixels)</li>
         * <li>in (inches)</li>
         * <li>mm (millimeters)</li>
         * </ul>
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_topTextSize
         */
        public static final int BeautifulChartLineView_bc_topTextSize = 5;
        /**
         * <p>This is a private symbol.
         * @attr name com.valnofen.chart_line:bc_lines
         */
        public static final int BeautifulChartLineView_bc_lines = 17;
        public static final int[] BeautifulChartLineView = {
            0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8,
            0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc,
            0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0,
            0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4,
            0x7f0100c5, 0x7f0100c6
        };
    }
    /**
     * String declarations.
     */
    public static final class string {
        /**
         * <p>This is a private symbol.
         * @string name app_name
         */
        public static final int app_name=0x7f08003b;
    }
    /**
     * Drawable declarations.
     */
    public static final class drawable {
        /**
         * <p>This is a private symbol.
         */
        public static final int bc_circle_org=0x7f020073;
    }
}

/*
 * Builds the tile views for a grid of weather widgets: one tile per LivingIndex entry, chosen by
 * its numeric id, plus fixed tiles for Bluetooth connection status, the widget_weather_kt layout
 * and an add button. Every tile is inflated without a parent and then given
 * CustomFlowLayout.LayoutParams, so it keeps its size only inside a container that reads those
 * params. getDimenPx sizes every tile by splitting the screen width, minus the side margins, into
 * four equal columns separated by three gaps. A tile spans one or two columns and is always one
 * column high, so single tiles are square.
 */
package com.valnofen.AigoPm25Map.util;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.valnofen.AigoPm25Map.view.CustomFlowLayout.LayoutParams;

/**
 * Holds only static methods and keeps no state; each call inflates a new view, so repeated calls
 * never share or reuse views.
 */
public class WidgetFactory {

	/**
	 * Integer.parseInt throws NumberFormatException when the id is null or not numeric, so the id
	 * must be a plain decimal string. Ids outside 1 to 13 fall through to default and return null.
	 * Callers must check for null before adding the result to a layout.
	 */
	public static View getWidget(Context mContext, LivingIndex livingIndex) {
		View mView = null;
		switch (Integer.parseInt(livingIndex.getId())) {
		case 1: // 穿衣指数
			mView = getWearWidget(mContext, livingIndex);
			// The tag stores the source entry on the view, so code holding only the view can get
			// the LivingIndex back through getTag.
			mView.setTag(livingIndex);
			break;
		case 2: // 运动指数
			mView = getSportWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 3: // 洗车指数
			mView = getWashCarWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 4: // 化妆指数
			mView = getMakeUpWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 5: // 感冒指数
			mView = getColdWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 6: // 紫外线指数
			mView = getUVWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 7: // 舒适度指数
			mView = getComfortableWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 8: // 逛街指数
			mView = getShoppingWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 9: // 交通指数
			mView = getTrafficWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 10: // 晨练指数
			mView = getMorningSportWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 11: // 钓鱼指数
			mView = getFishWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 12: // 限行指数
			mView = getCarNumberWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		case 13: // 农历指数
			mView = getLunarCalendarWidget(mContext, livingIndex);
			mView.setTag(livingIndex);
			break;
		// No view is built here and nothing is tagged, so the method's result is null.
		default:
			break;
		}
		return mView;
	}

	/**
	 * 蓝牙连接widget初始化
	 */
	public static View getBtWidget(Context mContext) {
		// With a null root, the layout's own layout_width and layout_height attributes are
		// dropped, which is why explicit LayoutParams are set below.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_bt, null);
		// Two columns wide and one column high, so this tile fills twice the width of a single
		// square tile.
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 2),
				getDimenPx(mContext, 1));
		TextView tv_bt_is_connect = (TextView) view
				.findViewById(R.id.tv_bt_is_connect);
		// The connection state is read once, when the tile is built. This method never refreshes
		// the text if the state changes later.
		tv_bt_is_connect
				.setText(BluetoothModule.getInstance().isConnect() ? "已连接"
						: "未连接");
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 根据要占的格子个数换算尺寸
	 */
	private static int getDimenPx(Context mContext, int widthRate) {
		// Width comes from the default display, not from the parent container, so the grid always
		// assumes it spans the full screen width.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The horizontal margin is subtracted twice because it sits on both the left and the right
		// edge.
		int width = display.getWidth()
				- mContext
						.getResources()
						.getDimensionPixelSize(
								R.dimen.flow_layout_hor_margin) * 2;
		int divWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.weather_widget_margin);
		// Four columns share three gaps. Integer division truncates, so up to three pixels of the
		// row can be left unused.
		int oneViewWidth = (width - 3 * divWidth) / 4;
		// A multi-column span also covers the gaps between the columns it spans, so its edges line
		// up with the single tiles above and below it. A single column covers no gap.
		return oneViewWidth * widthRate + (widthRate > 1 ? (widthRate - 1)
				* divWidth : 0);
	}

	/**
	 * 空调连接widget初始化
	 */
	public static View getKtWidget(Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_kt, null);

		// Same two-by-one size as the Bluetooth tile. The layout is used as inflated, with no text
		// set by this method.
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 2),
				getDimenPx(mContext, 1));

		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 添加widgetinit
	 */
	public static View getAddWidget(Context mContext) {
		// A single square cell. Unlike the index tiles, this view carries no tag.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_add, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * Each index builder has the same shape: a one-by-one square tile, the entry's value in
	 * textView1 and its name in textView2. The inflated layout must therefore contain both ids, or
	 * findViewById returns null and setText throws.
	 */
	private static View getWearWidget(Context mContext, LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_wear, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		// The value string is shown exactly as the entry holds it. No formatting or unit is added
		// here.
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getSportWidget(Context mContext, LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_sport, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	/**
	 * Shows the entry for id 12 with the same value and name pair as the other index tiles.
	 */
	private static View getCarNumberWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_car_number, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getColdWidget(Context mContext, LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_cold, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getComfortableWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_comfortable, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getFishWidget(Context mContext, LivingIndex livingIndex) {
		// Inflates widget_weather_comfortable, the same layout resource that getComfortableWidget
		// uses.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_comfortable, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	/**
	 * Id 13 also goes through LivingIndex, so its getValue string is shown as provided, with no
	 * date work done here.
	 */
	private static View getLunarCalendarWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_lunar_calendar, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getMakeUpWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_make_up, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getMorningSportWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_moring_sport, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getShoppingWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_shopping, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	private static View getTrafficWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_traffic, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	/**
	 * Shows the id 6 entry. The value is set as a plain string, so any level or colour mapping
	 * must already be in the layout or the data.
	 */
	private static View getUVWidget(Context mContext, LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_uv, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

	/**
	 * The entry for id 3 is shown with the shared value and name layout pattern, inside its own
	 * widget_weather_wash_car layout.
	 */
	private static View getWashCarWidget(Context mContext,
			LivingIndex livingIndex) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_weather_wash_car, null);
		LayoutParams mLayoutParams = new LayoutParams(getDimenPx(mContext, 1),
				getDimenPx(mContext, 1));
		view.setLayoutParams(mLayoutParams);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1.setText(livingIndex.getValue());
		textView2.setText(livingIndex.getName());
		return view;
	}

}

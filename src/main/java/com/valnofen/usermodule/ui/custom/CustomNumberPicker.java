/*
 * A NumberPicker subclass whose three constructors each restyle the widget right after the
 * superclass builds it, using a divider drawable from resources and black text. The static
 * setNewStyle does the work on any NumberPicker. It blocks focus on child views. It then writes
 * private fields of the platform NumberPicker class by reflection to set the selection divider's
 * drawable and height, and the colour of both the inner EditText and the Paint that draws the
 * wheel.
 */
package com.valnofen.usermodule.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.valnofen.usermodule.R;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker{

	public CustomNumberPicker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setNewStyle(this,getResources().getDrawable(R.drawable.actionbar_shadow_slid),Color.BLACK);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNewStyle(this,getResources().getDrawable(R.drawable.actionbar_shadow_slid),Color.BLACK);
	}

	public CustomNumberPicker(Context context) {
		super(context);
		setNewStyle(this,getResources().getDrawable(R.drawable.actionbar_shadow_slid),Color.BLACK);
	}

	@SuppressWarnings("unused")
	@SuppressLint({ "DiscouragedPrivateApi", "NewApi" })
	public static void setNewStyle(NumberPicker np,Drawable dividerDrawable, int color) {
		// Blocking descendant focus keeps the inner EditText from taking focus, so values are
		// picked by scrolling and not typed.
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		Class<?> numberPickerClass = null;
		try {
			numberPickerClass = Class.forName("android.widget.NumberPicker");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Each group of fields has its own try block, so a field that is absent only skips its own
		// step and the colour steps below still run.
		try {
			Field selectionDivider = numberPickerClass
					.getDeclaredField("mSelectionDivider");
			selectionDivider.setAccessible(true);
			selectionDivider.set(np, dividerDrawable);

			//设置分割线的高度
			Field  selectionDividerHeight  = numberPickerClass.getDeclaredField("mSelectionDividerHeight");
			selectionDividerHeight.setAccessible(true);
			// The height is written as the raw int 4, with no density scaling applied here.
			selectionDividerHeight.set(np,4);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		try {
			// The EditText draws the selected value, so its colour is set separately from the
			// wheel Paint below.
			Field inputTextField = numberPickerClass.getDeclaredField("mInputText");
			inputTextField.setAccessible(true);
			Object inputText = inputTextField.get(np);
			((EditText) inputText).setTextColor(color);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		try {
			// The Paint draws the values above and below the selection, so setting it makes the
			// whole wheel one colour.
			Field wheelPaintField = numberPickerClass.getDeclaredField(
			"mSelectorWheelPaint");
			wheelPaintField.setAccessible(true);
			Object wheelPaint = wheelPaintField.get(np);
			((Paint) wheelPaint).setColor(color);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}

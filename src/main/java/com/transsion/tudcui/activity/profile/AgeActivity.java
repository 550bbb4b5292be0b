/*
 * Shows a full-width picker at the bottom of the screen, with year, month and day wheels, and
 * returns the chosen date as a "yyyy-MM-dd" string extra named "birthdate". onCreate reads an
 * incoming date in the same form to set the starting wheel positions, then builds the wheels; the
 * year wheel runs from 1950 to the current year. Whenever any wheel stops scrolling, the shared
 * listener rebuilds the day wheel for the chosen month, pulls an out-of-range day back to the
 * month's last day and stores the string. A click on the back view returns that string with
 * RESULT_OK and closes.
 */
package com.transsion.tudcui.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.byl.datepicker.WheelView;
import com.byl.datepicker.NumericWheelAdapter;
import com.byl.datepicker.OnWheelScrollListener;
import com.transsion.tudcui.IdRes;
import com.transsion.tudcui.LayoutRes;
import com.transsion.tudcui.utils.AppUtils;

import java.util.Calendar;
import java.util.Locale;

public class AgeActivity extends Activity implements View.OnClickListener {
	private View backView;
	/**
	 * Stays null until a wheel finishes scrolling or the click handler fills it.
	 */
	private String birthdate;
	private WheelView monthWheel;
	private Intent resultIntent;
	private LayoutInflater inflater = null;
	/**
	 * Used when the intent carries no date, which gives 1990-01-01.
	 */
	private int initYear = 1990, initMonth = 1, initDay = 1;
	private WheelView dayWheel, yearWheel;
	// 实现OnWheelScrollListener接口，监听滚动时的数值更新
	OnWheelScrollListener wheelListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel indices are zero-based: year index 40 is 1990, and month index 1 is February.
			int mYear = yearWheel.getCurrentItem() + 1950;
			int mMonth = monthWheel.getCurrentItem() + 1;
			updateDayWheel(mYear, mMonth);

			boolean isLeapYear = false;// 闰年设置为true
			// Gregorian rule: 2000 is a leap year, 1900 is not, and 1996 is.
			if (mYear % 400 == 0) {
				isLeapYear = true;
			} else if (mYear % 100 == 0) {
				isLeapYear = false;
			} else if (mYear % 4 == 0) {
				isLeapYear = true;
			} else {
				isLeapYear = false;
			}

			// Day index 30 is the 31st. In February it drops to the 28th or 29th, and in the
			// months at index 3, 5, 8 and 10 (April, June, September, November) it drops to the
			// 30th. For example, the 31st of February 2001 becomes index 27, giving "2001-02-28".
			if (dayWheel.getCurrentItem() == 30) {
				if (isLeapYear == false && monthWheel.getCurrentItem() == 1) {
					dayWheel.setCurrentItem(27);
				} else if (isLeapYear == true
						&& monthWheel.getCurrentItem() == 1) {
					dayWheel.setCurrentItem(28);
				} else {
					if (monthWheel.getCurrentItem() == 3
							|| monthWheel.getCurrentItem() == 5
							|| monthWheel.getCurrentItem() == 8
							|| monthWheel.getCurrentItem() == 10) {
						dayWheel.setCurrentItem(29);
					}
				}
			} else if (dayWheel.getCurrentItem() == 29) {

				// The 30th only needs pulling back in February.
				if (isLeapYear == false && monthWheel.getCurrentItem() == 1) {
					dayWheel.setCurrentItem(27);

				} else if (isLeapYear == true
						&& monthWheel.getCurrentItem() == 1) {
					dayWheel.setCurrentItem(28);
				}
			} else if (dayWheel.getCurrentItem() == 28) {
				if (isLeapYear == false && monthWheel.getCurrentItem() == 1) {
					dayWheel.setCurrentItem(27);
				}
			}
			// birthdate is set here, or in onClick if no wheel has scrolled. Year 1990, month index
			// 0 and day index 4 give "1990-01-05".
			birthdate = (yearWheel.getCurrentItem() + 1950)
					+ "-"
					+ ((monthWheel.getCurrentItem() + 1) < 10 ? ("0" + (monthWheel
							.getCurrentItem() + 1))
							: (monthWheel.getCurrentItem() + 1))
					+ "-"
					+ ((dayWheel.getCurrentItem() + 1) < 10 ? ("0" + (dayWheel
							.getCurrentItem() + 1))
							: (dayWheel.getCurrentItem() + 1));

		}
	};

	/**
	 * month is 1-based here, unlike the wheel indices; (2000, 2) gives 29 and (1900, 2) gives 28.
	 */
	private int daysInMonth(int year, int month) {
		boolean isleap = ((year % 400 == 0) || (year % 100 != 0 && year % 4 == 0));
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			return 31;
		} else if (month == 2) {
			return isleap ? 29 : 28;
		} else {
			return 30;
		}
	}

	private View buildPickerView() {
		// The current calendar year is the upper bound of the year wheel.
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		int year = initYear;
		int month = initMonth;
		int day = initDay;
		View pickerView = inflater.inflate(LayoutRes.time_picker, null);

		yearWheel = (WheelView) pickerView.findViewById(IdRes.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1950, mYear, PICKER_VIEW_YEAR);
		yearWheel.setAdapter(yearAdapter);// 设置"年"的显示数据
		yearWheel.addScrollingListener(wheelListener);

		monthWheel = (WheelView) pickerView.findViewById(IdRes.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12, PICKER_VIEW_MONTH);
		monthWheel.setAdapter(monthAdapter);// 设置"月"的显示数据
		monthWheel.addScrollingListener(wheelListener);

		dayWheel = (WheelView) pickerView.findViewById(IdRes.day);
		// The day wheel is sized from the starting year and month, so the starting day index fits
		// it.
		updateDayWheel(year, month);// 初始化时显示数据
		dayWheel.addScrollingListener(wheelListener);

		// Positions are set only after every adapter exists, and each one is the value minus that
		// wheel's first value.
		yearWheel.setCurrentItem(year - 1950);// 初始化时显示传入的日期
		monthWheel.setCurrentItem(month-1);
		dayWheel.setCurrentItem(day-1);
		return pickerView;
	}

	/**
	 * Zero-padded patterns passed to the wheel adapters: a month or day of 5 shows as "05", and
	 * the year shows as four digits.
	 */
	private final String PICKER_VIEW_YEAR = "%04d";
	private final String PICKER_VIEW_MONTH = "%02d";
	private final String PICKER_VIEW_DAY = "%02d";

	private void updateDayWheel(int year, int month) {
		Log.e("yzd", "init day ! ");
		// A new adapter replaces the day list, so the scroll listener corrects a selected day that
		// lies beyond the new length afterwards.
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, daysInMonth(year, month), PICKER_VIEW_DAY);
		dayWheel.setAdapter(dayAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTecnoDialogTheme(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.age_layout);

		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(params);

		backView = findViewById(IdRes.age_return);
		backView.setOnClickListener(this);
		// The inflater must be set before buildPickerView is called below.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Expects "yyyy-MM-dd", so "1985-07-12" gives 1985, 7 and 12. This has to run before
		// buildPickerView, which reads these fields.
		String s = getIntent().getStringExtra("birthdate");
		if(s!=null&&s.contains("-")){
			Log.e("yzd", "s is " + s);
			String strr[] = s.split("-");
			initYear = Integer.parseInt(strr[0]);
			initMonth = Integer.parseInt(strr[1]);
			initDay = Integer.parseInt(strr[2]);
		}
		LinearLayout timePickerDialog = (LinearLayout) this
				.findViewById(IdRes.ll);
		timePickerDialog.addView(buildPickerView());
	}

	@Override
	public void onClick(View v) {
		// Every click returns RESULT_OK, with the shown date if no wheel changed.
		if (birthdate == null) {
			// Locale.US keeps the digits ASCII whatever the device locale is.
			birthdate = String.format(Locale.US, "%04d-%02d-%02d", yearWheel.getCurrentItem() + 1950,
					monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
		}
		resultIntent = new Intent();
		resultIntent.putExtra("birthdate", birthdate);
		setResult(RESULT_OK, resultIntent);//setResult设置回调函数数值
		finish();
	}
}

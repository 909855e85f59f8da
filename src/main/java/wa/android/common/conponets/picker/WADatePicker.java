/*
 * Popup date picker built from three WAWheelView wheels whose item indexes stand for year, month
 * and day. The year wheel covers curYear - 100 to curYear + 100, so index 100 is the current year,
 * and the month and day indexes are zero-based. Changing the year or month rebuilds the day wheel
 * for that month's length and clamps the day. The selected* fields track the indexes, and the
 * getters turn them into calendar values. Every button records its id in btnClickedId and
 * dismisses, leaving the caller to read the result.
 */
package wa.android.common.conponets.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.Calendar;

import wa.android.common.R;
import wa.android.common.conponets.wawheel.WANumericWheelAdapter;
import wa.android.common.conponets.wawheel.WAOnWheelChangedListener;
import wa.android.common.conponets.wawheel.WAWheelView;

/**
 * 自定义日期选择器
 * 
 */
public class WADatePicker extends PopupWindow {

	private WAWheelView year;// 年
	private WAWheelView month;// 月
	private WAWheelView day;// 日
	private Button btnCancel;
	private Button btnOK;
	private Button btnClear;
	/**
	 * Starts at 0, which equals CANCEL, and keeps its last value when the popup is dismissed some
	 * other way.
	 */
	private int btnClickedId;
	public static final int CANCEL = 0;
	public static final int CLEAR = 1;
	public static final int OK = 2;
	private final int BEFORE_YEAR = 100;// 可以向前推多少年
	private final int LAST_YEAR = 100;// 可以向后推多少年
	private int selectedyear = 0;
	private int selectedmonth = 0;
	private int selectedday = 0;
	private int curYear = 0;
	private View mMenuView;

	public WADatePicker(Context ctx, boolean btnClearIsVisibility) {
		super(ctx);

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_wadatepicker, null);
		Calendar cal = Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR);
		int curmonth = cal.get(Calendar.MONTH);
		// Calendar.MONTH is already zero-based like the month wheel, so only the day needs
		// shifting.
		int curDay = cal.get(Calendar.DATE) - 1;
		initWheelView();
		btnCancel = (Button) mMenuView.findViewById(R.id.date_button_cancel);
		btnClear = (Button) mMenuView.findViewById(R.id.date_button_clear);
		btnOK = (Button) mMenuView.findViewById(R.id.date_button_ok);
		// Reduces to BEFORE_YEAR, that is index 100, which is the current year on a wheel starting
		// at curYear - 100.
		selectedyear = curYear - (curYear - BEFORE_YEAR);
		selectedmonth = curmonth;
		// 滚轮的下标从0开始，所以 curDay 已经 -1
		selectedday = curDay;
		
		// 为年月日的滚轮添加监听事件
		updateDayListener(year, month, day);

		// The selected* fields are filled before the listeners are attached and before these
		// calls, so any listener that runs uses the current year and month.
		year.setCurrentItem(selectedyear);
		month.setCurrentItem(curmonth);
		day.setCurrentItem(curDay);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClickedId = CANCEL;
				dismiss();
			}
		});

		// 清除按钮
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClickedId = CLEAR;
				dismiss();
			}
		});
		// 确定按钮
		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnClickedId = OK;
				dismiss();
			}
		});
		setBtnClearIsVisibility(btnClearIsVisibility);
	}

	public int getBtnClickedId() {
		return btnClickedId;
	}

	/**
	 * 设置该日期选择器的清除按钮是否显示
	 * 
	 * @param clearIsVisibility
	 */
	public void setBtnClearIsVisibility(boolean clearIsVisibility) {
		// INVISIBLE rather than GONE, so the hidden clear button still keeps its space in the
		// layout.
		if (clearIsVisibility) {
			btnClear.setVisibility(View.VISIBLE);
		} else {
			btnClear.setVisibility(View.INVISIBLE);
		}
	}

	// 添加滚轮的监听
	private void updateDayListener(final WAWheelView yearview,
			final WAWheelView monthview, final WAWheelView dayview) {
		// 添加年份的变化监听
		yearview.addChangingListener(new WAOnWheelChangedListener() {
			public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
				selectedyear = wheel.getCurrentItem();
				// Both listeners recompute the month length from the indexes and replace the day
				// adapter. For example, day index 30 (the 31st) moving to a 30-day month is
				// clamped to index 29.
				int maxNum = getMaxDayOfMonth(selectedyear, selectedmonth);
				// 需要更新日数
				dayview.setAdapter((new WANumericWheelAdapter(1, maxNum, "%02d")));
				// 检测当前选择的日是否超出该月的天数
				int daySet = selectedday;
				if (selectedday > maxNum - 1) {
					daySet = maxNum - 1;
				}
				dayview.setCurrentItem(daySet);
			}
		});

		// 添加月份的变化监听
		monthview.addChangingListener(new WAOnWheelChangedListener() {
			public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
				selectedmonth = wheel.getCurrentItem();
				int maxNum = getMaxDayOfMonth(selectedyear, selectedmonth);
				// 需要更新日数
				dayview.setAdapter((new WANumericWheelAdapter(1, maxNum, "%02d")));
				// 检测当前选择的日是否超出该月的天数
				int daySet = selectedday;
				if (selectedday > maxNum - 1) {
					daySet = maxNum - 1;
				}
				dayview.setCurrentItem(daySet);
			}
		});

		// 添加按日的变化监听
		dayview.addChangingListener(new WAOnWheelChangedListener() {
			public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
				// Only tracks the index; the year and month listeners read it when clamping.
				selectedday = wheel.getCurrentItem();
			}
		});
	}

	/**
	 * 初始化滚轮控件
	 */
	private void initWheelView() {
		// 当前日期初始化
		year = (WAWheelView) mMenuView.findViewById(R.id.year);
		setCurrentYear(curYear);
		year.setLabel(mMenuView.getResources().getString(
				R.string.wheel_year_label));
		month = (WAWheelView) mMenuView.findViewById(R.id.month);
		month.setAdapter(new WANumericWheelAdapter(1, 12, "%02d"));
		month.setLabel(mMenuView.getResources().getString(
				R.string.wheel_month_label));

		Calendar cal = Calendar.getInstance();
		day = (WAWheelView) mMenuView.findViewById(R.id.day);
		// The initial day range is the length of the current month; the listeners replace it for
		// each selected month.
		day.setAdapter(new WANumericWheelAdapter(1, cal
				.getActualMaximum(Calendar.DATE), "%02d"));
		day.setLabel(mMenuView.getResources()
				.getString(R.string.wheel_day_label));
	}

	/**
	 * 该方法可以获取每个月的天数 2月的天数会判断是否为润年
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getMaxDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// 先定到1号，避免当天日期超出目标月份天数时滚到下个月
		cal.set(Calendar.DATE, 1);
		// Turns the wheel index back into a calendar year, so index 100 gives curYear. Month index
		// 1 in a leap year then yields 29.
		cal.set(Calendar.YEAR, curYear - BEFORE_YEAR + year);
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DATE);
	}

	/**
	 * 返回当前选择的年份
	 */
	public int getSelectedyear() {
		// Index plus curYear - 100: with curYear Y, index 103 returns Y + 3.
		return selectedyear + curYear - BEFORE_YEAR;
	}

	/**
	 * 返回当前选择的月份
	 */
	public int getSelectedmonth() {
		// Wheel indexes are zero-based, so 1 is added: index 0 becomes January here and day 1
		// below.
		return selectedmonth + 1;
	}

	/**
	 * 返回当前选择的日
	 */
	public int getSelectedday() {
		return selectedday + 1;
	}

	public void setYear(int year) {
		// Inverse of getSelectedyear; only years from curYear - 100 to curYear + 100 map to an
		// index on the wheel.
		int viewId = year - (curYear - BEFORE_YEAR);
		this.year.setCurrentItem(viewId);
	}

	public void setCurrentYear(int year) {
		// Also moves the base of every year conversion, since getSelectedyear, setYear and
		// getMaxDayOfMonth all read curYear.
		this.curYear = year;
		this.year.setAdapter(new WANumericWheelAdapter(year - BEFORE_YEAR, year
				+ LAST_YEAR));
	}

	public void setMonth(int month) {
		// Takes the zero-based index, so January is 0, while getSelectedmonth returns 1 for it.
		this.month.setCurrentItem(month);
	}

	public void setCurrentDay(int maxDay) {
		// Rebuilds the day wheel as 1..maxDay; the year and month listeners replace it again on
		// their next change.
		this.day.setAdapter(new WANumericWheelAdapter(1, maxDay, "%02d"));
	}

	public void setDayOfMonth(int dayOfMonth) {
		// Takes the zero-based index, so the first of the month is 0.
		this.day.setCurrentItem(dayOfMonth);
	}
}

/*
 * Popup list of full-width buttons, one for each entry of itemArray, with an optional cancel
 * button added below them. Each item button gets a white or red background from itemArrayDrawable,
 * and a touch listener swaps that background while it is pressed. A click stores the button's
 * index, reports it to the WADismissListerner if one is set, and then dismisses the popup. The
 * cancel button uses index itemArray.length so the click handler can tell it apart from the items.
 */
package wa.android.common.conponets.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import wa.android.common.R;

public class WASelectedWindow extends PopupWindow {

	private View MenuView;
	private LinearLayout linearLayout;
	private LinearLayout[] linearLayoutArray;
	private LinearLayout.LayoutParams[] layoutParamsArray;
	private LinearLayout linearLayoutCancel;
	private LinearLayout.LayoutParams layoutParamsCancel;
	private Button[] btnItems;
	private Button btnCancel;
	private String[] itemArray;

	/**
	 * Last clicked index: 0 to itemArray.length - 1 for items, and itemArray.length for cancel.
	 */
	private int selectid;
	/**
	 * 选项是否标红，为空则所有项都不标红；
	 */
	private boolean[] itemArrayDrawable;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int windowWidth;// 窗口宽度
	/**
	 * Subtracted from the screen width for each button, and the buttons are centred. For example,
	 * a 1080 px screen gives 1020 px buttons with 30 px on each side.
	 */
	private int btnWidth = 60;// 按钮距离右侧的宽度
	private int topHeight;
	private int bottomHeight;
	private int textSize;
	private int btnHeight;
	private int paddingHeight;

	private WADismissListerner waDismissListerner;

	public WASelectedWindow(Context context, String[] itemArray,
			boolean isVisibilityCancelBtn, boolean[] itemArrayDrawable) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MenuView = inflater.inflate(R.layout.layout_waselected_window, null);
		this.itemArray = itemArray;
		this.itemArrayDrawable = itemArrayDrawable;
		if (itemArrayDrawable != null
				&& itemArrayDrawable.length != itemArray.length) {
			// On a length mismatch the constructor logs and returns before any button is built and
			// before the content view, size or background is set.
			Log.e("错误", "选项数组和设置选项的属性的数组长度不相等");
			return;
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// getWidth on the default display is in pixels, matching the pixel sizes read from the
		// dimens below.
		windowWidth = wm.getDefaultDisplay().getWidth();
		Log.i("屏幕宽度", windowWidth + "");
		linearLayout = (LinearLayout) MenuView
				.findViewById(R.id.waselectedLayout);
		linearLayoutArray = new LinearLayout[itemArray.length];
		layoutParamsArray = new LinearLayout.LayoutParams[itemArray.length];
		btnItems = new Button[itemArray.length];
		// These dimensions come back as pixels, which is why text sizes are set with
		// COMPLEX_UNIT_PX.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.textFontSize);
		btnHeight = context.getResources().getDimensionPixelSize(R.dimen.btnHeight);
		topHeight = context.getResources().getDimensionPixelSize(R.dimen.topHeight);
		bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.bottomHeight);
		paddingHeight = context.getResources().getDimensionPixelSize(R.dimen.paddingHeight);
		// 按钮布局
		if (itemArrayDrawable != null) {

			// Each item sits in its own vertical LinearLayout with a bottom margin of
			// paddingHeight, which spaces the buttons apart.
			for (int i = 0; i < itemArray.length; i++) {
				linearLayoutArray[i] = new LinearLayout(context);
				layoutParamsArray[i] = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsArray[i].setMargins(0, 0, 0, paddingHeight);
				btnItems[i] = new Button(context);
				btnItems[i].setText(itemArray[i]);
				// A true flag gives the item the red background; its touch listener inverts this
				// while the item is pressed.
				if (itemArrayDrawable[i]) {
					btnItems[i].setBackgroundResource(R.drawable.redbtbg);
				} else {
					btnItems[i].setBackgroundResource(R.drawable.witebtbg);
				}
				btnItems[i].setHeight(btnHeight);
				btnItems[i].setGravity(17);
				btnItems[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// Each listener keeps index i, so clicks and touches map back to this item.
				btnItems[i].setOnClickListener(new OnClickListenerImp(i));
				btnItems[i].setOnTouchListener(new OnTouchListenerImp(i));
				linearLayoutArray[i].addView(btnItems[i]);
				linearLayoutArray[i].setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayoutArray[i].setOrientation(LinearLayout.VERTICAL);
				linearLayoutArray[i].setLayoutParams(layoutParamsArray[i]);
				// The width can only be set after addView, because that is when the button
				// receives its LayoutParams; before it, getLayoutParams returns null.
				btnItems[i].getLayoutParams().width = windowWidth - btnWidth;
				// Inserting at index i keeps the buttons in itemArray order.
				linearLayout.addView(linearLayoutArray[i], i);
			}
		} else {
			// Same layout as the branch above, but every item starts white.
			for (int i = 0; i < itemArray.length; i++) {
				linearLayoutArray[i] = new LinearLayout(context);
				layoutParamsArray[i] = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsArray[i].setMargins(0, 0, 0, paddingHeight);
				btnItems[i] = new Button(context);
				btnItems[i].setText(itemArray[i]);
				btnItems[i].setBackgroundResource(R.drawable.witebtbg);
				btnItems[i].setHeight(btnHeight);
				btnItems[i].setGravity(17);
				btnItems[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				btnItems[i].setOnClickListener(new OnClickListenerImp(i));
				btnItems[i].setOnTouchListener(new OnTouchListenerImp(i));
				linearLayoutArray[i].addView(btnItems[i]);
				linearLayoutArray[i].setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayoutArray[i].setOrientation(LinearLayout.VERTICAL);
				linearLayoutArray[i].setLayoutParams(layoutParamsArray[i]);
				btnItems[i].getLayoutParams().width = windowWidth - btnWidth;
				linearLayout.addView(linearLayoutArray[i], i);
			}
		}

		// 取消按钮
		if (isVisibilityCancelBtn) {
			linearLayoutCancel = new LinearLayout(context);
			layoutParamsCancel = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The top and bottom margins set the cancel button apart from the items above it.
			layoutParamsCancel.setMargins(0, topHeight, 0, bottomHeight);
			btnCancel = new Button(context);
			btnCancel.setText("取消");
			btnCancel.setBackgroundResource(R.drawable.cancelbtbg);
			btnCancel.setHeight(btnHeight);
			btnCancel.setGravity(17);
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// With three items, cancel gets index 3 while the items get 0 to 2.
			btnCancel.setOnClickListener(new OnClickListenerImp(itemArray.length));
			btnCancel.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnCancel.setBackgroundResource(R.drawable.redbtbg);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						btnCancel.setBackgroundResource(R.drawable.cancelbtbg);
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires; the item touch listeners return false for the same reason.
					return false;
				}
			});
			linearLayoutCancel.addView(btnCancel);
			linearLayoutCancel.setGravity(Gravity.CENTER_HORIZONTAL);
			linearLayoutCancel.setOrientation(LinearLayout.VERTICAL);
			linearLayoutCancel.setLayoutParams(layoutParamsCancel);
			btnCancel.getLayoutParams().width = windowWidth - btnWidth;
			// Added at index itemArray.length, directly after the item buttons.
			linearLayout.addView(linearLayoutCancel, itemArray.length);
		}

		// 设置弹出窗体的View
		this.setContentView(MenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Exposes the container holding the buttons, so callers can adjust it or add to it.
	 */
	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	private class OnClickListenerImp implements View.OnClickListener {

		private int id;

		public OnClickListenerImp(int id) {
			this.id = id;
		}

		public void onClick(View view) {
			// selectid is set before the listener is called; with no listener the popup still
			// dismisses.
			selectid = id;
			if (waDismissListerner != null) {
				if (id == itemArray.length) {
					waDismissListerner.cancelBtClick();
				} else {
					waDismissListerner.commonBtClick(selectid);
				}
			}
			dismiss();
		}
	}

	private class OnTouchListenerImp implements View.OnTouchListener {
		private int id;

		public OnTouchListenerImp(int id) {
			this.id = id;
		}

		public boolean onTouch(View view, MotionEvent event) {
			// With flags, red items turn white while pressed and white items turn red. Both return
			// to their own background on release or cancel.
			if (itemArrayDrawable != null) {
				if (itemArrayDrawable[id]) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnItems[id].setBackgroundResource(R.drawable.witebtbg);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						btnItems[id].setBackgroundResource(R.drawable.redbtbg);
					}
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnItems[id].setBackgroundResource(R.drawable.redbtbg);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						btnItems[id].setBackgroundResource(R.drawable.witebtbg);
					}
				}
				return false;
			}
			// Without flags every item is white, so it turns red while pressed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnItems[id].setBackgroundResource(R.drawable.redbtbg);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				btnItems[id].setBackgroundResource(R.drawable.witebtbg);
			}
			return false;
		}

	}

	public void setOnWADismissListerner(
			WADismissListerner waDismissListerner) {
		// Only one listener is kept: a later call replaces it, and null stops notification.
		this.waDismissListerner = waDismissListerner;
	}

	public static interface WADismissListerner {
		/**
		 * Receives the zero-based index of the clicked item.
		 */
		void commonBtClick(int selectid);
		/**
		 * Called for the cancel button instead of commonBtClick.
		 */
		void cancelBtClick();
	}
}

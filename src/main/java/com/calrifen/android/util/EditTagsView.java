package com.calrifen.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag editor: a row of tag chips followed by an input field. Typing a word and pressing enter,
 * space or a comma turns it into a chip; tapping a chip removes it.
 */
public class EditTagsView extends LinearLayout {

	public EditText mEdtView;

	private final ArrayList<String> tags = new ArrayList<>();

	public EditTagsView(Context context) {
		super(context);
		init(context);
	}

	public EditTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mEdtView = new EditText(context);
		mEdtView.setSingleLine(true);
		mEdtView.setInputType(InputType.TYPE_CLASS_TEXT);
		mEdtView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEdtView.setBackgroundColor(Color.TRANSPARENT);
		mEdtView.setMinWidth(dp(60));
		addView(mEdtView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mEdtView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					commitInput();
					return true;
				}
				return false;
			}
		});
		mEdtView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					commitInput();
					return true;
				}
				// delete on an empty field removes the last chip
				if (keyCode == KeyEvent.KEYCODE_DEL && mEdtView.length() == 0 && !tags.isEmpty()) {
					removeTag(tags.get(tags.size() - 1));
					return true;
				}
				return false;
			}
		});
		mEdtView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.length() > 0 && isSeparator(text.charAt(text.length() - 1))) {
					commitInput();
				}
			}
		});
	}

	private static boolean isSeparator(char c) {
		return c == ' ' || c == ',' || c == '，' || c == '\n' || c == '\u3000';
	}

	// turns the typed text into tags (it may hold several separated words)
	private void commitInput() {
		String text = mEdtView.getText().toString();
		if (text.length() == 0) {
			return;
		}
		mEdtView.setText("");
		for (String part : text.split("[\\s,，\u3000]+")) {
			addTag(part);
		}
	}

	/** Adds a chip for tag unless it is empty or already present. */
	public void addTag(String tag) {
		if (tag == null) {
			return;
		}
		final String value = tag.trim();
		if (value.length() == 0 || tags.contains(value)) {
			return;
		}
		tags.add(value);
		TextView chip = new TextView(getContext());
		chip.setText(value);
		chip.setTextColor(Color.WHITE);
		chip.setSingleLine(true);
		chip.setPadding(dp(8), dp(3), dp(8), dp(3));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.rgb(104, 175, 0));
		bg.setCornerRadius(dp(12));
		chip.setBackground(bg);
		chip.setTag(value);
		chip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeTag(value);
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(dp(2), dp(2), dp(2), dp(2));
		// chips go before the input field
		addView(chip, indexOfChild(mEdtView), lp);
	}

	/** Removes the chip of tag, if any. */
	public void removeTag(String tag) {
		if (!tags.remove(tag)) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mEdtView && tag.equals(child.getTag())) {
				removeViewAt(i);
				break;
			}
		}
	}

	/** The current tags in order; a new ArrayList each call. */
	public List<String> getTags() {
		return new ArrayList<>(tags);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * A confirmation dialog that shows a caller-supplied message with confirm and cancel buttons,
 * centred and sized to the full screen width and 40% of its height. Neither button gets a click
 * listener here, so callers attach them through setPositiveListener and setNegativeListener,
 * including any dismissing; touching outside does not close it.
 */
package com.calrifen.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;

public class DelAlertDialog extends Dialog {
    private Button cancelButton, confirmButton;

    public DelAlertDialog(Activity context, String content) {
        super(context, R.style.dialog_modifyphoto);
        // Inflated with no parent, so the root layout params of dialog_del are ignored and the
        // size comes from the window attributes set below.
        View view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_del, null);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvtipContent = (TextView) view.findViewById(R.id.tv_tipcontent);
        tvtipContent.setText(content);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        layoutParams.width = screenWidth;
        // For example, a 1080 × 1920 display gives a window 1080 px wide and 768 px tall.
        layoutParams.height = (int) (screenHeight * 0.4);
        window.setAttributes(layoutParams);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public void setNegativeListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}

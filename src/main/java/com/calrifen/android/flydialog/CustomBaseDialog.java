/*
 * Builds a dialog from the dialog_custom_base layout: a() inflates it and keeps the cancel and
 * exit text views in fields, and b() then attaches their click listeners, so a() has to run before
 * b() or both fields are still null.
 */
package com.calrifen.android.flydialog;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.d.a.a_2;
import com.calrifen.android.R;

public class CustomBaseDialog extends a_2<CustomBaseDialog> {
    private TextView cancelText,exitText;
    protected CustomBaseDialog() {
        super(null);
    }

    @Override
    public View a() {
        a(0.85f);
        a(new com.flyco.a.a.a_2());
        View inflate = View.inflate(b, R.layout.dialog_custom_base, null);
        // The layout must contain tv_cancel and tv_exit; otherwise findViewById returns null and
        // b() throws when it sets the listeners.
        cancelText=(TextView)inflate.findViewById(R.id.tv_cancel);
        exitText =(TextView)inflate.findViewById(R.id.tv_exit);
        inflate.setBackgroundDrawable(com.flyco.dialog.c.a_2.a(Color.parseColor("#ffffff"), b(5.0f)));
        return inflate;
    }
    @Override
    public void b() {
        //cancel button click to dismiss
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //exit button click listener
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}

// Stand-in for Xiaomi's ad mediation SDK, an ad service that can't be had here.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stand-in's plain ad view: a solid box showing its text, with a Close button.
 */
public class StandInAdView {
    public static LinearLayout create(Context context, int color, String text,
                                      View.OnClickListener onAdClick, View.OnClickListener onClose) {
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        box.addView(label);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(onClose);
        box.addView(close);
        box.setOnClickListener(onAdClick);
        return box;
    }
}

/*
 * Shows a single-choice list of six named colours and passes the picked one to the listener, then
 * closes the dialog. COLORS and COLOR_NAMES are matched by index, so both arrays must keep the
 * same order and length.
 */
package com.dalmerel.www.measureassistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Lets the user pick one of a few plain colours; the current one is marked.
 */
public class ColorPickerDialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    static final int[] COLORS = {Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW, Color.WHITE, Color.BLACK};
    static final String[] COLOR_NAMES = {"绿色", "红色", "蓝色", "黄色", "白色", "黑色"};

    final Context mContext;
    final OnColorChangedListener mListener;
    final int mColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int color) {
        mContext = context;
        mListener = listener;
        mColor = color;
    }

    public void show() {
        // Stays -1 when the given colour is none of the six, so no entry is checked. For example,
        // Color.GRAY leaves the list unmarked.
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == mColor) {
                checked = i;
            }
        }
        new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(COLOR_NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.colorChanged(COLORS[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

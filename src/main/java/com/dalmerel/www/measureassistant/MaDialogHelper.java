package com.dalmerel.www.measureassistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog that asks for one line of text.
 */
public class MaDialogHelper {

    final Context mContext;
    EditText mInput = null;

    public MaDialogHelper(Context context) {
        mContext = context;
    }

    /**
     * Shows the dialog with text in its field. OK closes it and calls onOk; cancel only closes it.
     */
    public void showInputTextDialog(String title, String text, final View.OnClickListener onOk) {
        mInput = new EditText(mContext);
        mInput.setSingleLine(true);
        mInput.setText(text);
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setView(mInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.onClick(mInput);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public String getInputString() {
        return mInput.getText().toString();
    }
}

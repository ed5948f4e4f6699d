/*
 * Shows an AlertDialog with one text field and a single button. Pressing the button passes the
 * field's current text to the listener.
 */
package com.quaralia.cmp.zeroreport.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 输入一段文字的对话框，点按钮时把输入交给监听
 */
public class InputDialog {

    public interface OnInputListener {
        void onInput(String str);
    }

    /**
     * Builds and shows the dialog in one call and returns nothing. The listener is called without
     * a null check, and the text it receives may be empty.
     */
    public static void show(Context context, String title, String buttonText, final OnInputListener listener) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reports input; closing the dialog by back or
                        // outside touch calls nothing.
                        listener.onInput(input.getText().toString());
                    }
                }).show();
    }
}

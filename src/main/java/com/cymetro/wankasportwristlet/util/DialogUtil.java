package com.cymetro.wankasportwristlet.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /** A title, a message and two buttons (buttons[0] positive, buttons[1] negative) on one listener. */
    public static AlertDialog.Builder builderSimpleDialog(Context context, String title, String message,
                                                          DialogInterface.OnClickListener listener, String[] buttons) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttons[0], listener)
                .setNegativeButton(buttons[1], listener);
    }
}

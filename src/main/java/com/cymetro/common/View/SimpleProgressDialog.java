/*
 * Extends ProgressDialog so that callers learn of two endings through DialogBackCallback. A
 * timeout posted on the main looper fires timeArrive, and the cancel listener set in the
 * constructor fires dialogBack with this dialog. Touches outside never cancel it.
 */
package com.cymetro.common.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog with a message. show(seconds) calls timeArrive once the time has run out; when
 * cancelable, the back key closes it and calls dialogBack.
 */
public class SimpleProgressDialog extends ProgressDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DialogBackCallback callback;
    /**
     * With a null callback, both the timeout and the cancel pass silently.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.timeArrive();
            }
        }
    };

    public SimpleProgressDialog(Context context, boolean cancelable, String msg, DialogBackCallback callback) {
        super(context);
        this.callback = callback;
        setMessage(msg);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (SimpleProgressDialog.this.callback != null) {
                    SimpleProgressDialog.this.callback.dialogBack(SimpleProgressDialog.this);
                }
            }
        });
    }

    public void show(int seconds) {
        // Removing first keeps at most one pending timeout per dialog, so calling show(5) twice
        // restarts the count instead of firing twice.
        handler.removeCallbacks(timeout);
        show();
        // The long multiply keeps large values from overflowing int; show(3) waits 3000 ms.
        handler.postDelayed(timeout, seconds * 1000L);
    }

    public interface DialogBackCallback {
        void timeArrive();

        void dialogBack(SimpleProgressDialog dialog);
    }
}

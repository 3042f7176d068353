/*
 * Builds and shows AlertDialogs on JieActivity.currentActivity and reports the user's choice by
 * calling the named callback on an observer, passing any extra objects along. Each short show
 * overload fills in one more default and ends in the full show method, and showConfirm adds the
 * cancel and ok resource labels. The choice arrives as a number: 0 for the negative button, 1 for
 * the positive button, -1 when the dialog is cancelled, and the tapped position for showItems.
 */
package com.evsafen.ui.util;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;

public class JieAlert {

    public static void show(String title) {
        show(title, null);
    }
    public static void show(String title, String message) {
        show(title, message, JieResource.getString(R.string.ok));
    }
    /**
     * A single label goes into the positive slot, leaving no negative button.
     */
    public static void show(String title, String message, String okLabel) {
        show(title, message, null, okLabel);
    }
    /**
     * Passes no observer or callback, for dialogs whose result the caller does not need.
     */
    public static void show(String title, String message, String cancelLabel, String okLabel) {
        show(null, title, message, cancelLabel, okLabel, null);
    }
    public static void showConfirm(Object observer, String title, String message, String callback, Object... passObjects) {
        show(observer, title, message, JieResource.getString(R.string.cancel), JieResource.getString(R.string.ok), callback, passObjects);
    }
    /**
     * A null or empty title, message or label leaves that part out. With both labels empty the
     * dialog has no buttons, and back or an outside tap dismisses it.
     */
    public static void show(final Object observer, String title, String message, String cancelLabel, String okLabel, final String callback, final Object... passObjects) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JieActivity.currentActivity);
        if(title != null && title.equals("") == false) {
            builder.setTitle(title);
        }
        if(message != null && message.equals("") == false) {
            builder.setMessage(message);
        }
        if(cancelLabel != null && cancelLabel.equals("") == false) {
            builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // passObjects return unchanged with every result; JieConfigDAO, for example,
                    // passes a message time and reads it back in closeMessage.
                    JieFunction.call(observer, 0, callback, passObjects);
                }
            });
        }
        if(okLabel != null && okLabel.equals("") == false) {
            builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    JieFunction.call(observer, 1, callback, passObjects);
                }
            });
        }
        // Fires only when back or an outside tap dismisses the dialog, which the setCancelable
        // rule below allows only for a dialog without buttons.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JieFunction.call(observer, -1, callback, passObjects);
            }
        });
        // Back presses and outside taps do not dismiss this dialog when it has a button to press.
        builder.setCancelable((cancelLabel == null || cancelLabel.equals("")) && (okLabel == null || okLabel.equals("")));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public static void showItems(final Object observer, String title, String[] items, final String callback, final Object... passObjects){
        AlertDialog.Builder builder = new AlertDialog.Builder(JieActivity.currentActivity);
        if(title != null && title.equals("") == false) {
            builder.setTitle(title);
        }
        // which is the zero-based position of the tapped entry in items, for example 2 for the
        // third string.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JieFunction.call(observer, which, callback, passObjects);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JieFunction.call(observer, -1, callback, passObjects);
            }
        });
        // A list dialog can always be dismissed by back or an outside tap, which reports -1
        // through the cancel listener.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}

/*
 * Stand-in for CustomDialogBuilder of the maker's shared library com.fennero.common, which can't
 * be had: it builds a plain AlertDialog with the message and the buttons, its style number being
 * the AlertDialog theme (AlertDialog.THEME_HOLO_DARK is 2).
 */
package com.fennero.common.customdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialogBuilder {
    private final Context context;
    private String message;
    private int style;
    private int positiveText, neutralText;
    private DialogInterface.OnClickListener positiveListener, neutralListener;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveText = textId;
        positiveListener = listener;
        return this;
    }

    public CustomDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        neutralText = textId;
        neutralListener = listener;
        return this;
    }

    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style).setMessage(message);
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (neutralText != 0) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        return builder.create();
    }
}
